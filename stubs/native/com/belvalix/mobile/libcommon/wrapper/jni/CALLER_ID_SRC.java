/*
 * Stand-in for the native SIP/media engine: SWIG constants, caller id source.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class CALLER_ID_SRC {
    public final static int CALLER_ID_SRC_FROM = 0;
}
