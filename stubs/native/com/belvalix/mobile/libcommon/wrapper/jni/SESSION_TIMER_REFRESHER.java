/*
 * Stand-in for the native SIP/media engine: SWIG constants, session timer refresher.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class SESSION_TIMER_REFRESHER {
    public final static int SESSION_TIMER_REFRESHER_NONE = 0;
}
