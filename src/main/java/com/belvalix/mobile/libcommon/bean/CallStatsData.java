/*
 * Immutable snapshot: the constructor copies seven int arguments into final fields that are never
 * changed afterwards. It does no conversion or range checks.
 */
package com.belvalix.mobile.libcommon.bean;

/**
 * Statistics of a media channel as the engine reports them.
 */
public class CallStatsData {
    public final int channel;
    public final int rxPackets;
    public final int txPackets;
    public final int jitter;
    public final int lossRate;
    public final int encodeBPS;
    public final int decodeBPS;

    /**
     * The arguments are all ints in field order, so two swapped values still compile.
     */
    public CallStatsData(int channel, int rxPackets, int txPackets, int jitter, int lossRate, int encodeBPS, int decodeBPS) {
        this.channel = channel;
        this.rxPackets = rxPackets;
        this.txPackets = txPackets;
        this.jitter = jitter;
        this.lossRate = lossRate;
        this.encodeBPS = encodeBPS;
        this.decodeBPS = decodeBPS;
    }
}
