/*
 * Stand-in for the native SIP/media engine: SWIG constants, redirect info detection.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class SIP_REDIRECT_INFO_DETECTION {
    public final static int SIP_REDIRECT_INFO_DETECTION_NONE = 0;
}
