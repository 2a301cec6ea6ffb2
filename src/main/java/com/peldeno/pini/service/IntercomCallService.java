/*
 * Relays call and monitor callbacks from the SDK base service to the rest of the app, mostly as
 * android.os.Message objects posted on the default EventBus. Subscribers tell these apart by the
 * what field and read payloads from arg1, arg2 and obj. Incoming calls are routed by the shared
 * IntercomManager flags: they are rejected, forwarded on the bus, or shown by launching
 * IntercomCallActivity.
 */
package com.peldeno.pini.service;

import android.content.Intent;
import android.os.Message;

import com.belvalix.mobile.libcommon.bean.CallDataBean;
import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;
import com.belvalix.mobile.libcommon.service.AKTalkSDKService;
import com.peldeno.pini.connectivity.DebugLogger;
import com.peldeno.pini.intercom.activities.IntercomCallActivity;
import com.peldeno.pini.intercomstate.IntercomManager;

import org.greenrobot.eventbus.EventBus;

public class IntercomCallService extends AKTalkSDKService {

    @Override
    public int rtspMessageEstablishedMonitor(int monitorType, SurfaceViewsParams surfaceViews) {
        DebugLogger.INSTANCE.log("IntercomCallService-> rtspMessageEstablishedMonitor-> monitorId: " + monitorType);

        Message message = new Message();
        message.what = 4;
        message.arg1 = monitorType;
        message.obj = surfaceViews;
        EventBus.getDefault().post(message);

        return 0;
    }

    @Override
    public int rtspMessageFinishedMonitor() {
        DebugLogger.INSTANCE.log("IntercomCallService-> rtspMessageFinishedMonitor");

        Message message = new Message();
        message.what = 5;
        EventBus.getDefault().post(message);

        return 0;
    }

    @Override
    public int sipMessageEstablishedCall(CallDataBean callData) {
        DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageEstablishedCall-> callData: " + callData);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = callData;
        EventBus.getDefault().post(message);

        return 0;
    }

    @Override
    public int sipMessageFinishedCall(int callId, String displayName) {
        DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageFinishedCall-> callId: " + callId + " reason: " + displayName);

        Message message = new Message();
        message.what = 2;
        message.arg1 = callId;
        message.obj = displayName;
        EventBus.getDefault().post(message);

        // Clearing both flags sends the next sipMessageIncomingCall to the branch that launches
        // IntercomCallActivity, unless other code sets a flag again first.
        IntercomManager.INSTANCE.setRegistered(false);
        IntercomManager.INSTANCE.setCallActive(false);
        return 0;
    }

    @Override
    public int sipMessageIncomingCall(final CallDataBean callData) {
        DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageIncomingCall-> callData-> remoteDisplayName: " + callData.remoteDisplayName
                + ",remoteUserName: " + callData.remoteUserName
                + ",callId: " + callData.callId
                + ",callVideoMode: " + callData.callVideoMode);

        // The registered flag is checked before the active flag. When registered is true, the call
        // returns -1 and nothing is posted or launched. Only when it is false does isCallActive
        // choose between posting and launching.
        if (IntercomManager.INSTANCE.isRegistered()) {
            DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageIncomingCall-> isDuringIntercomCall!");
            return -1;
        } else if (IntercomManager.INSTANCE.isCallActive()) {
            DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageIncomingCall-> isFromPushNotification!");
            // Posts the CallDataBean itself rather than a Message, so subscribers receive it by
            // type, not by a what code.
            EventBus.getDefault().post(callData);
        } else {
            DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageIncomingCall-> application on Front!");
            Intent intent = new Intent(IntercomCallService.this, IntercomCallActivity.class);
            intent.putExtra("callData", callData);
            // Required because the activity is started from a Service context, which has no task
            // of its own to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return 0;
    }

    @Override
    public int sipMessageRegStatus(int status) {
        DebugLogger.INSTANCE.log("IntercomCallService-> sipMessageRegStatus-> status: " + status);

        Message message = new Message();
        message.what = 3;
        // The status goes in arg2, not arg1 as in the other messages, so subscribers must read
        // arg2.
        message.arg2 = status;
        EventBus.getDefault().post(message);

        return 0;
    }

}
