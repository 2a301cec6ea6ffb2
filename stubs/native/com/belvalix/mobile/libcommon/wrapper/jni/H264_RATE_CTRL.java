/*
 * Stand-in for the native SIP/media engine: SWIG constants, H.264 rate control.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class H264_RATE_CTRL {
    public final static int RATE_CRF = 1;
}
