/*
 * Stand-in for the native SIP/media engine: SWIG constants, phone state.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class PHONE_STATE {
    public final static int PHONE_STATE_READY = 0;
    public final static int PHONE_STATE_TALKING = 1;
}
