package com.belvalix.mobile.libcommon.params;

/**
 * The audio setup of one call as MediaManager hands it to the engine.
 */
public class AudioParams {
    public String remoteAddr;
    public String codecName;
    public int localPort;
    public int remotePort;
    public int rxPt;
    public int ptime;
    public int ecMode;
    public int cng;
    public int vad;
    public int agcSend;
    public int agcRecv;
    public int agcTarget;
    public int filtForgetFactor;
    public int preview;
    public int sendrecv;
}
