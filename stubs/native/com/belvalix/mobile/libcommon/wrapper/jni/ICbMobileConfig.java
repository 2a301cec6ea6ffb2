/*
 * Stand-in for the native SIP/media engine: the SWIG base of the config callback the SIP stack
 * reads its settings through and writes its line states to. The defaults answer as the stack's
 * own built-in values do: the caller's default for a read, -1 (not stored) for a write.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public class ICbMobileConfig {

    public String getUserAgent() {
        return null;
    }

    public int getInt(int section, int key, int defaultValue) {
        return defaultValue;
    }

    public double getFloat(int section, int key, double defaultValue) {
        return defaultValue;
    }

    public String getString(int section, int key, String defaultValue) {
        return defaultValue;
    }

    public int setInt(int section, int key, int value) {
        return -1;
    }

    public int setFloat(int section, int key, double value) {
        return -1;
    }

    public int setString(int section, int key, String value) {
        return -1;
    }
}
