/*
 * Plain holder with public mutable fields and no behaviour, filled in by whoever builds it; any
 * field left unset stays at the Java default of 0, 0.0f or null.
 */
package com.belvalix.mobile.libcommon.params;

/**
 * The video setup of one call as MediaManager hands it to the engine.
 */
public class VideoParams {
    public String remoteAddr;
    public String plName;
    public int localPort;
    public int remotePort;
    public int rxPt;
    public int txPt;
    public int maxbitRate;
    public int minbitRate;
    public int initbitRate;
    public int width;
    public int height;
    public int frameRate;
    public int cameraNum;
    public int degrees;
    public int mtu;
    public int hwEncAccelerate;
    public int hwDecAccelerate;
    public int nack;
    public int tmmbr;
    public int colorEnh;
    public int imageQuality;
    public int package_mode;
    public int h264Profile;
    /**
     * The only float field; every other number here is an int.
     */
    public float h264Level;
    public int h264Idr;
    public int h264RateControl;
    public int preview;
    public int sendrecv;
}
