/*
 * Stand-in for the native SIP/media engine: SWIG constants, SIP transport.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class SIP_TRANSPORT_TYPE {
    public final static int SIP_TRANSPORT_TYPE_UDP = 0;
}
