package com.peldeno.pini.connectivity;

import kotlin.u.c.l;

import org.jetbrains.annotations.NotNull;

public final class DebugLogger {
	public static final DebugLogger INSTANCE;

	/**
	 * Writes no output. The message goes no further than this method.
	 */
	public final void log(@NotNull String log) {
		l.e(log, "log");
	}

	private DebugLogger() {
	}

	static {
		INSTANCE = new DebugLogger();
	}
}
