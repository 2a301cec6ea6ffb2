/*
 * Stores a few app settings in one private SharedPreferences file, opened in the static
 * initializer when the class is first used; MTApplication must be ready by then. Typed getters and
 * setters go through getValue and putValue. getValue returns a default when a key is absent, and
 * putValue picks the editor method from the value's runtime type.
 */
package com.peldeno.pini.connectivity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.peldeno.pini.MTApplication;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class PreferenceStore {
	private static SharedPreferences preferences;
	public static final PreferenceStore INSTANCE = new PreferenceStore();

	private PreferenceStore() {
	}

	private final <T> T getValue(String key, T defaultVal) {
		// Reading through getAll returns whatever type was stored, so a key saved with another
		// type makes the cast fail in the caller, not here.
		Map<String, ?> all = preferences.getAll();
		Object value = all.get(key);
		if (value == null) {
			value = defaultVal;
		}

		return (T) value;
	}

	private final void putValue(String key, Object value) {
		Editor edit = preferences.edit();
		if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		} else if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Enum) {
			edit.putString(key, ((Enum) value).toString());
		} else if (value != null) {
			throw new RuntimeException("Attempting to save non-supported preference");
		}

		// apply writes to disk in the background, while reads through this SharedPreferences
		// object see the new value at once.
		edit.apply();
	}

	/**
	 * Opens the same file name as the static initializer and empties it, asynchronously through
	 * apply.
	 */
	public final void clear() {
		Application application = MTApplication.getInstance();
		SharedPreferences pref = application.getSharedPreferences("com.peldeno.pini.managers Prefs", Context.MODE_PRIVATE);
		pref.edit().clear().apply();
	}

	@Nullable
	public final String getFcmDeviceToken() {
		return this.getValue("fcmDeviceToken", null);
	}

	public final void setFcmDeviceToken(@Nullable String value) {
		this.putValue("fcmDeviceToken", value);
	}

	@Nullable
	public final String getUserId() {
		return this.getValue("userId", null);
	}

	public final void setUserId(@Nullable String value) {
		this.putValue("userId", value);
	}

	@Nullable
	public final String getCurrentUrl() {
		// currentUrl defaults to an empty string, while the other keys default to null.
		return this.getValue("currentUrl", "");
	}

	public final void setCurrentUrl(@Nullable String value) {
		this.putValue("currentUrl", value);
	}

	static {
		Application application = MTApplication.getInstance();
		SharedPreferences pref = application.getSharedPreferences("com.peldeno.pini.managers Prefs", Context.MODE_PRIVATE);
		Intrinsics.checkNotNullExpressionValue(pref, "getInstance()\n        .getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)");
		preferences = pref;
	}
}
