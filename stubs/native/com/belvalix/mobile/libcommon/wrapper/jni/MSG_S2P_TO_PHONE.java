/*
 * Stand-in for the native SIP/media engine: SWIG constants, reports of the SIP stack to the phone side (each carries the MSG_S2P bit).
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class MSG_S2P_TO_PHONE {
    public final static int MSG_S2P_REG_STATUS = 0x8001;
    public final static int MSG_S2P_RESET_MWI = 0x8002;
    public final static int MSG_S2P_START_SEND_OUTBOUND_OPTION = 0x8003;
    public final static int MSG_S2P_FINISHED_CALL = 0x8004;
    public final static int MSG_S2P_FAILED_CALL = 0x8005;
    public final static int MSG_S2P_INCOMING = 0x8006;
    public final static int MSG_S2P_TRYING = 0x8007;
    public final static int MSG_S2P_RINGBACK = 0x8008;
    public final static int MSG_S2P_ESTABLISHED_CALL = 0x8009;
    public final static int MSG_S2P_REINVITE_ALERT = 0x800A;
}
