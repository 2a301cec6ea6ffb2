package com.belvalix.mobile.libcommon.params;

import android.view.SurfaceView;

/**
 * The views a video call renders into, and the remote picture's size.
 */
public class SurfaceViewsParams {
    public SurfaceView localVideo;
    public SurfaceView remoteVideo;
    public int remoteVideoWidth;
    public int remoteVideoHeight;
}
