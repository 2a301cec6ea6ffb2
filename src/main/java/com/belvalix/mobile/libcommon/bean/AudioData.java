/*
 * Mutable holder: five boolean switches plus the int agcTarget, defaulting to false and 0.
 */
package com.belvalix.mobile.libcommon.bean;

/**
 * Audio processing settings.
 */
public class AudioData {
    public boolean isEchoCancellation;
    public boolean isCNG;
    public boolean isVAD;
    public boolean isAGCSendingSide;
    public boolean isAGCReceivingSide;
    public int agcTarget;
}
