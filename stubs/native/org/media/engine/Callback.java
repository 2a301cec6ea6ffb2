/*
 * Stand-in for the native SIP/media engine: the base of the object the media engine calls back
 * (key-frame requests, call statistics). The stand-in engine sends neither.
 */
package org.media.engine;

public class Callback {

    public int requestKeyFrame(int channel) {
        return 0;
    }

    public int updateStats(int channel, int rxPackets, int txPackets, int jitter, int lossRate, int encodeBPS, int decodeBPS) {
        return 0;
    }
}
