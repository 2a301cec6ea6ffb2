package com.belvalix.mobile.libcommon.bean;

/**
 * A media channel slot in MediaManager: the engine's audio and video channel ids of one call.
 */
public class Channel {
    public int channelAudioId;
    public int channelVideoId;
    public int callId;
    public int status;
    public int fakeCameraFd;
    public boolean useFakeCamera;
}
