/*
 * Stand-in for the native SIP/media engine: SWIG constants, video mode of a call.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class CALL_VIDEO_MODE {
    public final static int CALL_VIDEO_MODE_VIDEO_WITH_AUDIO = 1;
}
