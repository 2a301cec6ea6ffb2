/*
 * Stand-in for the native SIP/media engine: SWIG constants, registration state of a line.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class LINE_STATE {
    public final static int LINE_STATE_UNKNOW = 0;
    public final static int LINE_STATE_REGISTERED = 2;
}
