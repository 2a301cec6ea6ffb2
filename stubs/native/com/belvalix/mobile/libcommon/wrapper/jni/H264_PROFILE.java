/*
 * Stand-in for the native SIP/media engine: SWIG constants, H.264 profile.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class H264_PROFILE {
    public final static int BASE_PROFILE = 0;
}
