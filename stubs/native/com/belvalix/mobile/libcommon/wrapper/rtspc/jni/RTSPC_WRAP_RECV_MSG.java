/*
 * Stand-in for the native SIP/media engine: SWIG constants, reports of the RTSP client.
 */
package com.belvalix.mobile.libcommon.wrapper.rtspc.jni;

public final class RTSPC_WRAP_RECV_MSG {
    public final static int RTSPC_WRAP_RECV_MSG_ESTABLISE_MONITOR = 1;
    public final static int RTSPC_WRAP_RECV_MSG_FINISH_MONITOR = 2;
    public final static int RTSPC_WRAP_RECV_MSG_ERROR_MONITOR = 3;
}
