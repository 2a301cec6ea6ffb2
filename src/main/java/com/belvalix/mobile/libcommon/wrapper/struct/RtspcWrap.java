package com.belvalix.mobile.libcommon.wrapper.struct;

import app.listener.RtspMessageListener;

/**
 * Callback handed to the RTSP client; holds the listener its reports go to.
 */
public class RtspcWrap {
    public static RtspcWrap instance = null;

    public volatile RtspMessageListener listener = null;

    public static synchronized RtspcWrap getInstance() {
        if (instance == null) {
            instance = new RtspcWrap();
        }
        return instance;
    }

    public int setRtspMessageListener(RtspMessageListener listener) {
        if (listener == null) {
            return -1;
        }
        this.listener = listener;
        return 0;
    }
}
