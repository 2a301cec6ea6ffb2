/*
 * Stand-in for the native SIP/media engine: SWIG constants, call status.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class CALL_STATUS {
    public final static int CALL_STATUS_TRYING = 1;
}
