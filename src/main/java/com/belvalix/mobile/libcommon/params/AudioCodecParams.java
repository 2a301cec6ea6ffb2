package com.belvalix.mobile.libcommon.params;

/**
 * An audio codec the engine supports: RTP payload type, packet time range (ms) and sample rate.
 */
public class AudioCodecParams {
    public String name;
    public int payload;
    public int minPtime;
    public int maxPtime;
    public int freq;
}
