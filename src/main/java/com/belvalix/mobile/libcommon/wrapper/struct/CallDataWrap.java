package com.belvalix.mobile.libcommon.wrapper.struct;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_DATA;

/**
 * CALL_DATA of a call the phone side starts, with the time it was started (ms).
 */
public class CallDataWrap extends CALL_DATA {
    public long mStartTime = 0;
}
