/*
 * Stand-in for the native SIP/media engine: SWIG constants, network type.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class NETWORK_TYPE {
    public final static int NETWORK_TYPE_NORMAL = 0;
}
