/*
 * Stand-in for the native SIP/media engine: the RTSP client (SWIG module rtspc). The stand-in
 * opens no RTSP monitor, so it keeps no callback and reports nothing.
 */
package com.belvalix.mobile.libcommon.wrapper.rtspc.jni;

public class rtspc {

    public static int registerRtspcCb(Object callback) {
        return 0;
    }
}
