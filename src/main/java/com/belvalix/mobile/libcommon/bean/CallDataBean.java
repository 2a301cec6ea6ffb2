package com.belvalix.mobile.libcommon.bean;

import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;

import java.io.Serializable;

/**
 * A call as the SDK hands it to the app. It travels in Intent extras, so it is Serializable; the
 * renderer views stay behind (transient).
 */
public class CallDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int callId;
    public int callVideoMode;
    public String remoteUserName;
    public String remoteDisplayName;
    public transient SurfaceViewsParams surfaceViewsParams;

    @Override
    public String toString() {
        return "CallDataBean{callId=" + callId + ", callVideoMode=" + callVideoMode
                + ", remoteUserName=" + remoteUserName + ", remoteDisplayName=" + remoteDisplayName + "}";
    }
}
