package com.belvalix.mobile.libcommon.bean;

import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;
import com.belvalix.mobile.libcommon.wrapper.struct.MediaParamsWrap;

/**
 * A call's media entry in MediaManager (callId -1 = unused).
 */
public class Call {
    public int callId;
    public MediaParamsWrap mediaParams;
    public SurfaceViewsParams viewsParams;
}
