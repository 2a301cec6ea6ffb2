/*
 * Receives SIP and RTSP callbacks from the SDK service and relays them on the default EventBus as
 * android.os.Message objects. The what field marks the event: 1 call established, 2 call finished,
 * 3 registration status, 4 monitor established, 5 monitor finished. Incoming calls are handled
 * separately, and a finished call resets the shared CallStatus flags.
 */
package com.peldeno.pini.service;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.belvalix.mobile.libcommon.bean.CallDataBean;
import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;
import com.belvalix.mobile.libcommon.service.AKTalkSDKService;
import com.peldeno.pini.call.CallStatus;
import com.peldeno.pini.intercom.activities.IntercomCallActivity;

import org.greenrobot.eventbus.EventBus;

public class CallService extends AKTalkSDKService {

    private static final String TAG = "CallService";

    @Override
    public int sipMessageEstablishedCall(CallDataBean callData) {
        Log.d(TAG, "sipMessageEstablishedCall: ");
        // The message is only posted on the bus and never dispatched through a Handler, so
        // subscribers read what, arg1, arg2 and obj directly.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = callData;
        EventBus.getDefault().post(msg);

        return 0;
    }

    @Override
    public int sipMessageFinishedCall(int callId, String reason) {
        Log.d(TAG, "sipMessageFinishedCall: callId- " + callId + " reason: " + reason);
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = callId;
        msg.obj = reason;
        EventBus.getDefault().post(msg);
        // Clearing both flags lets the next call pass the in-progress checks here and in the push
        // service.
        CallStatus.PushTokenHolder.setCallInProgress(false);
        CallStatus.PushTokenHolder.setFromPushNotification(false);
        return 0;
    }

    @Override
    public int sipMessageIncomingCall(CallDataBean callData) {
        Log.d(TAG, "sipMessageIncomingCall: ");

        // Reject a second incoming call while one is already in progress
        if (CallStatus.PushTokenHolder.isCallInProgress()) return -1;

        // For a call announced by push, the raw CallDataBean is posted as the event instead of a
        // Message. Otherwise the call screen is started with the data as the callData extra.
        if (CallStatus.PushTokenHolder.isFromPushNotification()) {
            Log.d(TAG, "sipMessageIncomingCall: isFromPushNotification");
            EventBus.getDefault().post(callData);
        } else {
            Intent intent = new Intent(this, IntercomCallActivity.class);
            intent.putExtra("callData", callData);
            // This flag is needed because the activity is started from a Service context, which
            // has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return 0;
    }

    @Override
    public int sipMessageRegStatus(int status) {
        Log.d(TAG, "sipMessageRegStatus: status: " + status);
        Message msg = new Message();
        msg.what = 3;
        // The status is carried in arg2, not arg1.
        msg.arg2 = status;
        EventBus.getDefault().post(msg);

        return 0;
    }

    @Override
    public int rtspMessageEstablishedMonitor(int monitorType, SurfaceViewsParams surfaceViews) {
        Log.d(TAG, "rtspMessageEstablishedMonitor: monitorId " + monitorType);
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = monitorType;
        msg.obj = surfaceViews;
        EventBus.getDefault().post(msg);

        return 0;
    }

    @Override
    public int rtspMessageFinishedMonitor() {
        Log.d(TAG, "rtspMessageFinishedMonitor: ");
        Message msg = new Message();
        msg.what = 5;
        EventBus.getDefault().post(msg);
        return 0;
    }
}
