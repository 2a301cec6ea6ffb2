/*
 * Stand-in for the native SIP/media engine: the jitter-buffer parameters handed to the voice engine.
 */
package org.media.engine;

public class NetEQParams {
    private int bufLvFFBase;

    public void setBufLvFFBase(int value) {
        bufLvFFBase = value;
    }
}
