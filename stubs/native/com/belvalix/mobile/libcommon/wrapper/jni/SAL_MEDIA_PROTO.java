/*
 * Stand-in for the native SIP/media engine: SWIG constants, media protocol.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class SAL_MEDIA_PROTO {
    public final static int SAL_PROTO_RTPAVP = 0;
}
