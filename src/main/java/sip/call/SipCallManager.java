/*
 * Places, answers and ends SIP calls, controls the single SIP line and sends DTMF, all through one
 * process-wide object. The static initSdk loads the native libraries, starts the message service
 * and registers a lifecycle proxy without needing an instance. getInstance builds the singleton
 * around the first Context it receives and fetches the RTSP and media singletons. Call signalling
 * goes through CallManager's SIP holder, line settings through SipManager on account 0, and tones,
 * mute, video and DTMF through the shared MediaManager. makeCall returns the call id that endCall
 * and sendDtmf later take.
 */
package sip.call;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Build;

import com.belvalix.mobile.libcommon.bean.AccountData;
import com.belvalix.mobile.libcommon.bean.Call;
import com.belvalix.mobile.libcommon.bean.Channel;
import com.belvalix.mobile.libcommon.bean.MakeCallBean;
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_STATUS;
import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;
import com.belvalix.mobile.libcommon.wrapper.jni.PHONE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.belvalix.mobile.libcommon.wrapper.jni.rl_time_val;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.belvalix.mobile.libcommon.wrapper.struct.CallDataWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.TimeStampWrap;

import org.media.engine.av;

import app.log.AppLog;
import talk.mobile.engine.core.lifecycle.ActivityLifecycleProxy;
import app.media.MediaManager;
import app.phone.state.CallManager;
import app.phone.state.SipManager;
import app.phone.state.SipModelHolder;
import app.rtsp.RtspManager;
import app.util.FileUtils;

/**
 *SIP CALL管理类
 */

public class SipCallManager {

    /**
     * Context captured when the singleton is built; registerLine, getLineState and setLineEnabled
     * return -1 when it is null, and the CallManager and SipManager lookups use it.
     */
    public Context context = null;
    /**
     * Shared media singleton for tones, ringtone, mute, video and DTMF channel lookup; answerCall,
     * endCall and setAudioEnabled return -1 when it is null.
     */
    public MediaManager mediaManager = null;
    public RtspManager rtspManager = null;

    /**
     * Created lazily by getInstance; a later call with a different Context still returns this
     * first instance.
     */
    public static SipCallManager instance;
    /**
     * Last call id handed out by makeCall, kept within CALL_ID_PHONE_BEGIN to CALL_ID_PHONE_END.
     */
    public int callIdCounter = 0;

    public SipCallManager(Context context) {
        this.context = context;
        this.rtspManager = RtspManager.getInstance(context);
        this.mediaManager = MediaManager.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized SipCallManager getInstance(Context context) {

        if (instance == null) {
            instance = new SipCallManager(context);
        }
        return instance;
    }


    /**
     * Init talk SDK: loads the native libraries and starts the message service
     *
     * @param application
     * @return int
     */
    public static int initSdk(Application application) {
        // A null application yields -1 before any library is loaded or service started.
        if (application == null) {
            return -1;
        }

        AppLog.d("initAKTalkSDK");

        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found, which
        // aborts the rest of initialization.
        System.loadLibrary("gnustl_shared");

        System.loadLibrary("rllib");
        System.loadLibrary("tinyxml");
        System.loadLibrary("stun");

        System.loadLibrary("mobilecallback");

        System.loadLibrary("SIP");

        System.loadLibrary("mediaengine");
        System.loadLibrary("rtspcapi");
        AppLog.f("init AKTalkSDKService");
        Intent eventIntent = new Intent();
        eventIntent.setAction("com.belvalix.aktalk.MESSAGE_SERVICE");
        eventIntent.addCategory(Intent.CATEGORY_DEFAULT);
        eventIntent.setPackage(application.getPackageName());
        // From Android 8 (API 26), background callers must use startForegroundService; older
        // versions keep plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(eventIntent);
        } else {
            application.startService(eventIntent);
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleProxy());

        return 0;
    }

    /**
     * @param
     * @return int
     * @description Make call
     */
    public int makeCall(MakeCallBean bean, Context context) {
        // Missing input yields -1; on success the result is the new call id, never -1.
        if (bean == null || context == null) {
            return -1;
        }
        int accountId = 0;
        int callId = 0;

        // Get call id
        this.callIdCounter++;
        // The counter is bumped first and reset when it leaves the phone range, e.g. a counter at
        // CALL_ID_PHONE_END becomes END+1 and wraps to CALL_ID_PHONE_BEGIN.
        if ((this.callIdCounter < sipConstants.CALL_ID_PHONE_BEGIN) || (this.callIdCounter > sipConstants.CALL_ID_PHONE_END)) {
            this.callIdCounter = sipConstants.CALL_ID_PHONE_BEGIN;
        }
        callId = this.callIdCounter;

        // Get account id
        if (FileUtils.isIpAddress(bean.remoteUserName)) {
            // A remote user given as an IP address is dialed on the direct-IP account with no
            // registration check.
            accountId = sipConstants.SIP_ACCOUNT_ID_DIRECTIP;
        } else {
            // Any other target needs account 0 registered; otherwise -1 is returned before any
            // call data is built.
            if (SipManager.getInstance(context).getLineState(accountId) != LINE_STATE.LINE_STATE_REGISTERED) {
                AppLog.d("sip account is not ready");
                return -1;

            }
        }

        CallDataWrap callData = new CallDataWrap();

        callData.setAid(accountId);
        callData.setCid(callId);
        callData.setStatus(CALL_STATUS.CALL_STATUS_TRYING);
        callData.setType(sipConstants.CALL_TYPE_DIALOUT);
        callData.setRemote_username(bean.remoteUserName);
        // The display name falls back to the user name when it is empty.
        callData.setRemote_displayname(FileUtils.isEmpty(bean.remoteDisplayName) ? bean.remoteUserName : bean.remoteDisplayName);
        callData.setVideo_mode(bean.callVideoMode);
        callData.setFlag(sipConstants.CALLDATA_FLAG_SHOW);


        // Store the call start time
        long timeInMillis = System.currentTimeMillis();
        // The wall-clock start is split into whole seconds and leftover milliseconds, e.g. 5123 ms
        // gives sec 5 and msec 123.
        rl_time_val timestamp = new TimeStampWrap();
        timestamp.setSec((int) (timeInMillis / 1000));
        timestamp.setMsec((int) (timeInMillis % 1000));
        callData.setTime(timestamp);
        callData.mStartTime = System.currentTimeMillis();

        CallManager callManager = CallManager.getInstance(context);
        // The invite is only sent when CallManager holds a SIP model holder.
        if (callManager.sipModelHolder != null) {
            AppLog.d("Make Call");
            callManager.sipModelHolder.invite(accountId, callData);
        }

        // The phone is marked talking and the id is returned so that endCall and sendDtmf can
        // address this call.
        CallManager.getInstance(context).setPhoneState(PHONE_STATE.PHONE_STATE_TALKING);
        return callId;
    }

    /**
     * @description Answer call
     * @param
     * @return int
     */
    public int answerCall(int callId, int videoMode) {

        int result = -1;
        if (mediaManager == null) {
            return -1;
        }

        // Stop all the tones
        mediaManager.stopTone();
        mediaManager.stopRingtone();

        CallManager.getInstance(context).setPhoneState(PHONE_STATE.PHONE_STATE_TALKING);

        CallManager callManager = CallManager.getInstance(context);
        if (callManager.sipModelHolder != null) {
            AppLog.d("Answer Call");
            SipModelHolder sipModelHolder = callManager.sipModelHolder;
            SipMobileWrap sipWrap = sipModelHolder.sipModel;
            if (sipWrap != null) {
                // The answer is queued as MSG_P2S_ANSWER with the call id and video mode, and its
                // return value becomes the result; it stays -1 when there is no holder or native
                // wrapper.
                result = sipWrap.addMsg(sipModelHolder.buildMsg(MSG_PHONE_TO_SIP.MSG_P2S_ANSWER, 0), callId, videoMode);
            }
        }

        return result;
    }


    public int registerLine(AccountData account) {

        if (context == null) {
            return -1;
        }
        // Delegates account setup to SipManager and passes its return value through.
        return SipManager.getInstance(context).setSipAccount(account);
    }


    public int getLineState() {
        if (context == null) {
            return -1;
        }
        int result = -1;
        SipManager sipManager = SipManager.getInstance(context);

        if (sipManager.accountStore != null) {
            result = sipManager.getLineState(0);

        }
        return result;
    }

    public int setLineEnabled(boolean isLineEnabled) {
        if (context == null) {
            return -1;
        }
        AppLog.d("sip===isLineEnabled" + isLineEnabled);
        int result = -1;
        SipManager sipManager = SipManager.getInstance(context);

        if (sipManager.accountStore != null) {

            // The flag is written to the store first, then applyAccountConfig pushes account 0's
            // config and its result is returned.
            sipManager.accountStore.setLineEnabled(0, isLineEnabled);
            result = sipManager.applyAccountConfig(0);

        }
        return result;
    }


    /**
     * @description Hung up call
     * @param
     * @return int
     */
    public int endCall(int callId) {

        if (mediaManager == null) {
            return -1;
        }
        // Stop all the tones
        mediaManager.stopTone();
        mediaManager.stopRingtone();
        // Video for this call stops and mute is cleared so the next call does not start muted.
        mediaManager.stopVideo(callId, true);
        mediaManager.setMute(false);


        CallManager.getInstance(context).setPhoneState(PHONE_STATE.PHONE_STATE_READY);


        // The hangup goes out on account 0 after the phone returns to ready.
        return CallManager.getInstance(context).hangupCall(0, callId);
    }

    /**
     * @description Init for media
     * @param context
     * @return int      -1: 失败 !=-1:设置成功
     */
    public int initMedia(Context context) {
        AppLog.d("initMedia");
        if (context == null) {
            return -1;
        }
        // Attaches the Context passed here, not the stored one, to the media singleton.
        MediaManager.getInstance(context).attach(context);
        return 0;
    }

    /**
     * @description Set audio mute
     * @param
     * @return int         -1: 失败 !=-1:设置成功
     */
    public int setAudioEnabled(boolean isAudioEnabled) {
        if (mediaManager == null) {
            return -1;
        }
        // Enabled audio means unmuted, so the flag is inverted.
        return mediaManager.setMute(!isAudioEnabled);
    }

    /**
     * @param
     * @return int
     * @description play dtmf; only the first valid digit is sent, 0 when it was also played locally
     */
    public int sendDtmf(int callId, String strDtmf) {


        int dtmf = -1;
        int iChannel;

        // A null string throws NullPointerException here; an empty string, or one with no digit,
        // '*' or '#', falls through to -1.
        int len = strDtmf.length();
        for (int i = 0; i < len; i++) {
            char c = strDtmf.charAt(i);

            // Digits map to 0–9, '*' to 10 and '#' to 11, the same values as Android
            // ToneGenerator's DTMF tone constants used for local play.
            switch (c) {
                case '0':
                    dtmf = 0;
                    break;
                case '1':
                    dtmf = 1;
                    break;
                case '2':
                    dtmf = 2;
                    break;
                case '3':
                    dtmf = 3;
                    break;
                case '4':
                    dtmf = 4;
                    break;
                case '5':
                    dtmf = 5;
                    break;
                case '6':
                    dtmf = 6;
                    break;
                case '7':
                    dtmf = 7;
                    break;
                case '8':
                    dtmf = 8;
                    break;
                case '9':
                    dtmf = 9;
                    break;
                case '*':
                    dtmf = 10;
                    break;
                case '#':
                    dtmf = 11;
                    break;
                default:
                    dtmf = -1;
                    break;
            }

            // Other characters are skipped; the first valid one is sent and the method returns, so
            // "a5#" sends only 5.
            if (-1 == dtmf) {
                continue;
            }

            // Both the call's media parameters and its channel must exist, or -1 is returned
            // before anything is sent.
            Call call = mediaManager.findCall(callId);
            if ((call == null) || (call.mediaParams == null)) {
                AppLog.d("Get call failed, callId = " + callId);
                return -1;
            } else {
                Channel channel = mediaManager.findChannel(callId);
                if (channel == null) {
                    AppLog.d("Get channel failed, callId = " + callId);
                    return -1;
                } else {
                    iChannel = channel.channelAudioId;
                }
            }


            int payload = call.mediaParams.getDtmf_payload();

            // Send out of band when a DTMF payload type is set
            int outband = 0;
            if (payload == 0) {
                outband = 0;
            } else {
                outband = 1;
            }

            // Sends the code on the call's audio channel through the media engine.
            av.ave_VoE_SendDtmf(iChannel, dtmf, payload, outband);

            // For local play
            ToneGenerator toneGenerator = mediaManager.mToneGenerator;
            if ((toneGenerator != null) && (mediaManager.mAudioManager != null) && (mediaManager.mMaxVolume != 0)) {
                // Any tone still playing is stopped, then the digit plays locally for 240 ms.
                toneGenerator.stopTone();
                mediaManager.mToneGenerator.startTone(dtmf, 240);
                return 0;
            }
            return -1;

        }
        return -1;
    }

}
