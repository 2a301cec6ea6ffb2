/*
 * Stand-in for the native SIP/media engine: SWIG constants, video size levels.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class PROFILE_LEVEL {
    public final static int PROFILE_LEVEL_QCIF = 0;
    public final static int PROFILE_LEVEL_QVGA = 1;
    public final static int PROFILE_LEVEL_CIF = 2;
    public final static int PROFILE_LEVEL_VGA = 3;
    public final static int PROFILE_LEVEL_4CIF = 4;
    public final static int PROFILE_LEVEL_720P = 5;
}
