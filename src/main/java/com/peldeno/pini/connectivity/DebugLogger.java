/*
 * Offers a static log method that checks its message is non-null and otherwise does nothing with
 * it.
 */
package com.peldeno.pini.connectivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DebugLogger {
	public static final DebugLogger INSTANCE;

	public static void log(@NotNull String log) {
		Intrinsics.checkNotNullParameter(log, "log");
	}

	private DebugLogger() {
	}

	static {
		INSTANCE = new DebugLogger();
	}
}
