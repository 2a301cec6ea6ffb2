/*
 * Stand-in for the native SIP/media engine: the SWIG struct of a time stamp.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public class rl_time_val {
    private int sec;
    private int msec;

    public int getSec() {
        return sec;
    }

    public void setSec(int value) {
        sec = value;
    }

    public int getMsec() {
        return msec;
    }

    public void setMsec(int value) {
        msec = value;
    }
}
