/*
 * Stand-in for the native SIP/media engine: SWIG constants, messages the phone side queues for the SIP stack (kept below 1 << MSG_ACCOUNT_ID_BITOFFSET, without the MSG_S2P bit).
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class MSG_PHONE_TO_SIP {
    public final static int MSG_P2S_INVITE = 1;
    public final static int MSG_P2S_ANSWER = 2;
    public final static int MSG_P2S_HANGUP = 3;
    public final static int MSG_P2S_READ_CALL = 4;
    public final static int MSG_P2S_RINGING = 5;
    public final static int MSG_P2S_CONFIG_CHANGED = 6;
    public final static int MSG_P2S_NETWORK_CHANGED = 7;
}
