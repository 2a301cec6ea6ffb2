/*
 * Keeps the context and, when constructed, registers the RtspcWrap singleton as the rtspc
 * callback. getInstance builds the manager only from a non-null context and keeps it, so
 * registration happens once.
 */
package app.rtsp;

import android.content.Context;

import app.base.ContextHolder;

import com.belvalix.mobile.libcommon.wrapper.rtspc.jni.rtspc;
import com.belvalix.mobile.libcommon.wrapper.struct.RtspcWrap;

/**
 * @desc 提供rtsp相关功能接口
 */
public class RtspManager extends ContextHolder {

    public static RtspManager instance = null;

    public RtspManager(Context context) {
        super.attach(context);
        rtspc.registerRtspcCb(RtspcWrap.getInstance());

    }

    public static synchronized RtspManager getInstance(Context context) {
        if (instance == null && null!=context) {
            instance = new RtspManager(context);
        }
        return instance;
    }
}
