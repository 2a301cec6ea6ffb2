/*
 * Bridges the native SIP and RTSP stacks to an app-level service by turning their call and monitor
 * reports into media actions and then into calls on abstract methods that a subclass implements.
 * onCreate sets up a main-looper Handler, registers the SIP and RTSP listeners and a connectivity
 * receiver, marks the phone ready, and on Android O and later briefly enters the foreground.
 * Established-call and established-monitor reports are posted to the Handler as codes 1 and 2, so
 * their media setup runs on the main thread. Every other report is handled on whichever thread
 * delivers it. onDestroy unregisters the receiver and detaches both listeners.
 */
package com.belvalix.mobile.libcommon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceView;

import app.listener.RtspMessageListener;
import app.listener.SipMessageListener;
import app.media.MediaManager;
import app.media.PlayerErrorListener;
import app.media.PlayerPreparedListener;
import app.phone.state.CallManager;
import app.phone.state.PhoneStateHolder;
import app.phone.state.SipManager;
import app.phone.state.SipModelHolder;
import app.util.FileUtils;

import com.belvalix.mobile.libcommon.bean.CallDataBean;
import com.belvalix.mobile.libcommon.bean.Channel;
import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;
import com.belvalix.mobile.libcommon.params.VideoParams;
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_DATA;
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.H264_PROFILE;
import com.belvalix.mobile.libcommon.wrapper.jni.H264_RATE_CTRL;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_S2P_TO_PHONE;
import com.belvalix.mobile.libcommon.wrapper.jni.PHONE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.SIP_SMS;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.belvalix.mobile.libcommon.wrapper.jni.VOICE_PARAMS;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.belvalix.mobile.libcommon.wrapper.rtspc.jni.RTSPC_WRAP_RECV_MSG;
import com.belvalix.mobile.libcommon.wrapper.struct.MediaParamsWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.MonitorDataWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileIpc;
import com.belvalix.mobile.libcommon.wrapper.struct.RtspcWrap;

import res.RawRes;
import sip.call.SipCallManager;
import app.log.AppLog;
import sip.net.NetworkChangeReceiver;

import org.media.engine.av;
import org.webrtc.videoengine.ViERenderer;

/**
 * Subclasses supply the six abstract callbacks. This class does the ringing, media and channel
 * work before each callback is invoked.
 */
public abstract class AKTalkSDKService extends Service {
    /**
     * Created in initHandler, which onCreate calls before registering either listener. The
     * listeners post to this handler, so the handler must exist before any report can arrive.
     */
    public Handler mHandler = null;
    /**
     * A null value means the receiver is not registered. registerNetReceiver and
     * unregisterNetReceiver rely on this to avoid registering or unregistering twice.
     */
    public NetworkChangeReceiver mNetReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so this service only works when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("AKTalkSDKService onCreate");

        // This must run before the two listener registrations that follow, because their callbacks
        // post to mHandler.
        initHandler();
        setOnSipMessageListener();
        setOnRtspMessageListener();
        registerNetReceiver();

        // 常用目录操作
        FileUtils.copyAssetsDir(this, "videos", getFilesDir().getPath());

        // Starts in the READY state. incomingCall compares the state against TALKING, and
        // establishedCall later moves it to TALKING.
        CallManager.getInstance(this).setPhoneState(PHONE_STATE.PHONE_STATE_READY);

        // The channel id string "1000" and the notification id 1000 passed to startForeground are
        // separate arguments that happen to share a value. The channel's importance is NONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            String channelId = "1000";
            String channelName = "aktalk";
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this, channelId);
            startForeground(1000, builder.build());
            // Passing true removes the notification right after it is posted, so the service
            // leaves the foreground state immediately.
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first. Clearing the two listener fields afterwards stops
        // further SIP and RTSP reports from reaching this instance.
        unregisterNetReceiver();
        // The stack's reports no longer reach this service.
        CbMobileIpc.getInstance().listener = null;
        RtspcWrap.getInstance().listener = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * The null check makes repeated calls register only once. The filter matches only
     * CONNECTIVITY_ACTION broadcasts.
     */
    private void registerNetReceiver() {
        if (mNetReceiver == null) {
            mNetReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, filter);
            AppLog.info("Register net receiver");
        }
    }

    /**
     * Does nothing when the receiver was never registered. It resets the field so that a second
     * call is also a no-op.
     */
    private void unregisterNetReceiver() {
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
    }

    /**
     * Runs on the main looper. Code 1 carries callId in arg1, accountId in arg2 and a CALL_DATA in
     * obj. Code 2 carries the same ids with a MonitorDataWrap. The int results of establishedCall
     * and establishMonitor are discarded here.
     */
    private void initHandler() {
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // These codes must match the values posted by the SIP listener (1) and the RTSP
                // listener (2).
                switch (msg.what) {
                    // call established
                    case 1:
                        establishedCall(msg.arg1, msg.arg2, (CALL_DATA)msg.obj);
                        break;

                    // monitor established
                    case 2:
                        establishMonitor(msg.arg1, msg.arg2, (MonitorDataWrap)msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each overload returns an int to the SIP stack. Most branches return 0, and unrecognised
     * codes in the first and third overloads return -1.
     */
    private void setOnSipMessageListener() {
        SipMessageListener sipMessageListener = new SipMessageListener() {

            @Override
            public int reportMessage(int what, int arg1, int arg2) {

                // Only this three-int overload filters on the MSG_S2P bit. A report without that
                // bit is acknowledged with 0 and not dispatched.
                if((what & sipConstants.MSG_S2P) == 0) {
                    return 0;
                }

                if(MSG_S2P_TO_PHONE.MSG_S2P_REG_STATUS == what) {
                    // arg2 of the registration report is passed on as the status. arg1 is unused.
                    return sipMessageRegStatus(arg2);
                } else if(MSG_S2P_TO_PHONE.MSG_S2P_RESET_MWI == what) {
                    return 0;
                } else if(MSG_S2P_TO_PHONE.MSG_S2P_START_SEND_OUTBOUND_OPTION == what) {
                    return 0;
                } else if(MSG_S2P_TO_PHONE.MSG_S2P_FINISHED_CALL == what) {
                    // A remote hangup always uses this fixed reason string, while a failed call
                    // passes on the reason given by the stack.
                    return finishedCall(arg1, arg2, "the other part has hung up");
                }

                return -1;
            }

            @Override
            public int reportMessage(int what, int arg1, int arg2, String reason) {

                // Only failed-call reports are acted on in this overload. Any other code returns
                // 0.
                if(MSG_S2P_TO_PHONE.MSG_S2P_FAILED_CALL == what) {
                    return finishedCall(arg1, arg2, reason);
                }

                return 0;
            }

            @Override
            public int reportMessage(int what, int arg1, int arg2, CALL_DATA callData) {

                if(MSG_S2P_TO_PHONE.MSG_S2P_INCOMING == what) {
                    return incomingCall(arg1, arg2, callData);

                } else if(MSG_S2P_TO_PHONE.MSG_S2P_TRYING == what) {
                    return tryingCall(arg1, arg2, callData);

                } else if(MSG_S2P_TO_PHONE.MSG_S2P_RINGBACK == what) {
                    return ringBackCall(arg1, arg2, callData);

                } else if(MSG_S2P_TO_PHONE.MSG_S2P_ESTABLISHED_CALL == what) {
                    // The established call is handed to the main thread and 0 is returned at once,
                    // so the stack never sees the result of establishedCall.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    msg.obj = callData;
                    mHandler.sendMessage(msg);
                    // call establish
                    return 0;

                } else if(MSG_S2P_TO_PHONE.MSG_S2P_REINVITE_ALERT == what) {
                    return reinviteCall(arg1, arg2, callData);
                }

                return -1;
            }

            // SMS reports are accepted with 0 and otherwise ignored.
            @Override
            public int reportMessage(int what, int callId, int accountId, SIP_SMS sipSms) {
                return 0;
            }
        };

        // A -1 from registration is only logged, and the service keeps running without SIP
        // reports.
        if(-1 == SipManager.getInstance(this)
                .setSipMessageListener(sipMessageListener)) {
            AppLog.error("failed to set SipMessageListener");
        }
    }

    // 播放监视
    private void setOnRtspMessageListener() {
        // An established monitor is posted to the main thread as code 2. Finish and error both go
        // straight to rtspMessageFinishedMonitor on the reporting thread, and that result is
        // returned. Other codes return 0.
        RtspMessageListener rtspMessageListener = new RtspMessageListener() {
            @Override
            public int reportMessage(int what, int callId, int accountId, MonitorDataWrap monitorData) {
                if (RTSPC_WRAP_RECV_MSG.RTSPC_WRAP_RECV_MSG_ESTABLISE_MONITOR == what) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = callId;
                    msg.arg2 = accountId;
                    msg.obj = monitorData;
                    mHandler.sendMessage(msg);
                } else if (RTSPC_WRAP_RECV_MSG.RTSPC_WRAP_RECV_MSG_FINISH_MONITOR == what
                        || RTSPC_WRAP_RECV_MSG.RTSPC_WRAP_RECV_MSG_ERROR_MONITOR == what){
                    return rtspMessageFinishedMonitor();
                }

                return 0;
            }
        };

        // As with the SIP listener, a -1 here is only logged.
        if(-1 == RtspcWrap.getInstance().setRtspMessageListener(rtspMessageListener)) {
            AppLog.error("failed to set SipMessageListener");
        }
    }

    /**
     * When the phone is TALKING, the new call is hung up and the hangup result is returned.
     * Otherwise the stack is told the call was read and is ringing, the ring or vibration starts,
     * and the subclass's result is returned. A missing PhoneStateHolder leaves phoneState at -1,
     * which counts as not talking.
     */
    private int incomingCall(int callId, int accountId, CALL_DATA callData) {
        int ret = -1;
        PhoneStateHolder phoneStateHolder = CallManager.getInstance(this).phoneStateHolder;
        int phoneState = -1;

        if(phoneStateHolder != null) {
            phoneState = phoneStateHolder.getPhoneState();
        }

        if(phoneState == PHONE_STATE.PHONE_STATE_TALKING) {
            ret = CallManager.getInstance(this).hangupCall(accountId, callId);
        } else {
            // READ_CALL is queued before RINGING. Each message is skipped if there is no
            // SipModelHolder or no SipMobileWrap.
            CallManager readCallManager = CallManager.getInstance(this);
            if(readCallManager.sipModelHolder != null) {
                AppLog.error("Read Call");
                SipModelHolder sipModelHolder = readCallManager.sipModelHolder;
                SipMobileWrap sipMobileWrap = sipModelHolder.sipModel;
                if(sipMobileWrap != null) {
                    sipMobileWrap.addMsg(sipModelHolder.buildMsg(MSG_PHONE_TO_SIP.MSG_P2S_READ_CALL, accountId),
                            callId, 0);
                }
            }

            CallManager ringingCallManager = CallManager.getInstance(this);
            if(ringingCallManager.sipModelHolder != null) {
                AppLog.error("Read Call");
                SipModelHolder sipModelHolder = ringingCallManager.sipModelHolder;
                SipMobileWrap sipMobileWrap = sipModelHolder.sipModel;
                if(sipMobileWrap != null) {
                    sipMobileWrap.addMsg(sipModelHolder.buildMsg(MSG_PHONE_TO_SIP.MSG_P2S_RINGING, accountId),
                            callId, 0);
                }
            }

            // Builds an android.resource URI from the package name and the raw resource reference.
            // Because it is assembled by concatenation, it is never null or empty.
            String uriInternal = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    this.getPackageName() + "/" + RawRes.incomingRing;

            // Play the incoming ring according to the ringer mode
            MediaManager mediaManager = MediaManager.getInstance(this);
            AudioManager audioManager = mediaManager.mAudioManager;
            // Without an AudioManager, neither ring nor vibration starts, but the call is still
            // reported to the subclass below.
            if(audioManager != null) {
                int ringerMode = audioManager.getRingerMode();
                // Vibrate mode only vibrates, silent mode does neither, and any other ringer mode
                // both vibrates and plays the ring.
                if(ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    mediaManager.startVibrate();
                } else if(ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    mediaManager.startVibrate();
                    boolean ringStarted = false;
                    if(uriInternal != null && !uriInternal.isEmpty()) {
                        // An existing player is reused and a new one is created only when none
                        // exists.
                        if(mediaManager.mediaPlayer == null) {
                            mediaManager.mediaPlayer = new MediaPlayer();
                        }
                        boolean sourceSet = false;
                        // If setDataSource throws, sourceSet stays false and the onRingPlayFailed
                        // fallback runs.
                        try {
                            mediaManager.mediaPlayer.setDataSource(mediaManager.context, Uri.parse(uriInternal));
                            sourceSet = true;
                        } catch (Exception e) {
                            AppLog.error("Catch an exception: " + e);
                        }
                        if(sourceSet) {
                            mediaManager.mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                            if(sipConstants.TRUE == 1) {
                                mediaManager.mediaPlayer.setLooping(true);
                            } else {
                                mediaManager.mediaPlayer.setLooping(false);
                            }
                            try {
                                // The prepared listener is attached before prepareAsync, so the
                                // prepared callback cannot be missed. ringStarted only records
                                // that preparation was requested. Later playback errors go to
                                // PlayerErrorListener with 1 and the ring URI.
                                mediaManager.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(mediaManager));
                                mediaManager.mediaPlayer.prepareAsync();
                                mediaManager.mediaPlayer.setOnErrorListener(
                                        new PlayerErrorListener(mediaManager, 1, uriInternal));
                                ringStarted = true;
                            } catch (Exception e) {
                                AppLog.error("Catch an exception: " + e);
                            }
                        }
                    }
                    // Reached when the data source could not be set or when preparing threw.
                    if(!ringStarted) {
                        mediaManager.onRingPlayFailed(uriInternal);
                    }
                }
            }

            // The bean copies only the call id, video mode and remote names. The subclass's return
            // value is what this method passes back to the SIP stack.
            CallDataBean callDataBean = new CallDataBean();
            callDataBean.callId = callId;
            callDataBean.callVideoMode = callData.getVideo_mode();
            callDataBean.remoteUserName = callData.getRemote_username();
            callDataBean.remoteDisplayName = callData.getRemote_displayname();
            ret = sipMessageIncomingCall(callDataBean);
        }

        return ret;
    }

    private int tryingCall(int callId, int accountId, CALL_DATA callData) {
        return 0;
    }

    /**
     * On ringback, any tone stops and the video for this callId is stopped with true as the second
     * argument. The method always returns 0.
     */
    private int ringBackCall(int callId, int accountId, CALL_DATA callData) {
        MediaManager.getInstance(this).stopTone();
        MediaManager.getInstance(this).stopVideo(callId, true);

        return 0;
    }

    /**
     * A null callData returns -1 before any state change. Otherwise the state becomes TALKING
     * before media starts, so an incoming call arriving from this point on is hung up by
     * incomingCall.
     */
    private int establishedCall(int callId, int accountId, CALL_DATA callData) {
        if(null == callData) {
            return -1;
        } else {
            CallManager.getInstance(this).setPhoneState(PHONE_STATE.PHONE_STATE_TALKING);
        }

        MediaManager mediaManager = MediaManager.getInstance(this);
        mediaManager.stopTone();
        mediaManager.stopVibrate();
        // Loudspeaker is switched on for every established call, whether audio-only or video.
        av.ave_VoE_SetLoudspeakerStatus(sipConstants.TRUE);

        // Only VIDEO_WITH_AUDIO takes the video path. Every other mode starts audio only.
        if (CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO == callData.getVideo_mode()) {
            SurfaceViewsParams playerView = new SurfaceViewsParams();
            playerView.localVideo = mediaManager.getLocalRenderer(true);
            playerView.remoteVideo = mediaManager.getRemoteRenderer(0, true, callId);

            // Video uses attachMediaParams, which overlays account audio and video settings on the
            // negotiated voice parameters.
            mediaManager.startVideo(callId, attachMediaParams(callData), playerView);

            CallDataBean callDataBean = new CallDataBean();
            callDataBean.callId = callId;
            callDataBean.callVideoMode = callData.getVideo_mode();
            callDataBean.remoteUserName = callData.getRemote_username();
            callDataBean.remoteDisplayName = callData.getRemote_displayname();
            callDataBean.surfaceViewsParams = playerView;

            return sipMessageEstablishedCall(callDataBean);
        } else {
            // The audio path uses the negotiated voice parameters unchanged and is keyed by
            // callData.getCid(), not by the callId argument.
            mediaManager.startAudio(callData.getCid(), new MediaParamsWrap(callData.getVoice()));

            CallDataBean callDataBean = new CallDataBean();
            callDataBean.callId = callId;
            callDataBean.callVideoMode = callData.getVideo_mode();
            callDataBean.remoteUserName = callData.getRemote_username();
            callDataBean.remoteDisplayName = callData.getRemote_displayname();

            return sipMessageEstablishedCall(callDataBean);
        }
    }

    /**
     * Re-invites are acknowledged with 0 and nothing else is done.
     */
    private int reinviteCall(int callId, int accountId, CALL_DATA callData) {
        return 0;
    }

    /**
     * Ends the call in SipCallManager before notifying the subclass. This path serves both the
     * remote hangup and the failed-call report.
     */
    private int finishedCall(int callId, int accountId, String reason) {
        SipCallManager.getInstance(this).endCall(callId);

        return sipMessageFinishedCall(callId, reason);
    }

    /**
     * Builds fixed media parameters from the monitor data, creates a remote renderer, replaces any
     * running monitor 1, and claims a free monitor channel. It then wires audio and video engine
     * channels, sends a video file in place of camera frames, and finally reports monitor id 1 to
     * the subclass.
     */
    private int establishMonitor(int callId, int accountId, MonitorDataWrap monitorData) {

        MediaManager mediaManager = MediaManager.getInstance(this);
        if(null == mediaManager) {
            return -1;
        }

        // Encoder and decoder names and payloads are both taken from the monitor's decode values,
        // so both directions use one audio codec and one video codec. The remaining numbers and
        // flags are fixed rather than taken from the monitor data.
        VOICE_PARAMS voiceParams = new VOICE_PARAMS();

        voiceParams.setRemote_ipaddr(monitorData.getRemote_ipaddr());
        voiceParams.setPreview(sipConstants.FALSE);
        voiceParams.setLocal_rtp_port(monitorData.getLocal_rtp_audioport());
        voiceParams.setRemote_rtp_port(monitorData.getRemote_rtp_audioport());
        voiceParams.setEcho_cancellation(3);
        voiceParams.setDec_payload(monitorData.getAudio_payload());
        voiceParams.setEnc_payload(monitorData.getAudio_payload());
        voiceParams.setCng(sipConstants.TRUE);
        voiceParams.setVad(sipConstants.TRUE);
        voiceParams.setAgc_send(3);
        voiceParams.setAgc_recv(sipConstants.TRUE);
        voiceParams.setSend_recv(4);
        voiceParams.setAgc_target(0);
        voiceParams.setFilter_forget_factor(250);
        voiceParams.setDec_name(monitorData.getAudio_dec_name());
        voiceParams.setEnc_name(monitorData.getAudio_dec_name());
        voiceParams.setLocal_rtp_videoport(monitorData.getLocal_rtp_videoport());
        voiceParams.setRemote_rtp_videoport(monitorData.getRemote_rtp_videoport());
        voiceParams.setVideo_max_br(monitorData.getVideo_max_br());
        voiceParams.setProfile_level(monitorData.getProfile_level());
        voiceParams.setPacketization_mode(monitorData.getPacketization_mode());
        voiceParams.setVideo_max_mbps(monitorData.getVideo_max_mbps());
        voiceParams.setCodec_rate(monitorData.getCodec_rate());
        voiceParams.setVideo_enc_name(monitorData.getVideo_dec_name());
        voiceParams.setVideo_dec_name(monitorData.getVideo_dec_name());
        voiceParams.setVideo_enc_payload(monitorData.getVideo_payload());
        voiceParams.setVideo_dec_payload(monitorData.getVideo_payload());
        // The DTMF payload type is fixed at 101 for monitors.
        voiceParams.setDtmf_payload(101);
        voiceParams.setVideo_mode(CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);

        voiceParams.setH264_idr(5);
        voiceParams.setH264_level(8);
        voiceParams.setH264_ratecontrol(H264_RATE_CTRL.RATE_CRF);

        voiceParams.setHw_dec_accelerate(sipConstants.TRUE);
        voiceParams.setHw_enc_accelerate(sipConstants.TRUE);
        voiceParams.setNack(sipConstants.TRUE);
        voiceParams.setMtu(1400);
        voiceParams.setColor_enh(sipConstants.TRUE);

        voiceParams.setImage_quality(2);

        voiceParams.setFramerate(30);
        voiceParams.setTmmbr(sipConstants.TRUE);

        // Wrapped so that buildVideoParams can derive the engine-facing VideoParams from it.
        MediaParamsWrap mediaParams = new MediaParamsWrap(voiceParams);

        SurfaceViewsParams playerView = new SurfaceViewsParams();

        // Create the remote renderer in slot 0
        Context context = mediaManager.context;
        SurfaceView remoteRenderer;
        if(context != null) {
            // The slot array of 4 renderers is created lazily, and a negative count is raised to
            // 1. Slot 0 is always replaced by a fresh renderer, whatever was there before.
            if(mediaManager.mRemoteRenderers == null) {
                mediaManager.mRemoteRenderers = new SurfaceView[4];
            }
            if(mediaManager.remoteRendererCount < 0) {
                mediaManager.remoteRendererCount = 1;
            }
            // The new renderer gets a translucent surface format, is focusable, and has id 0 and
            // tag 1.
            mediaManager.mRemoteRenderers[0] = ViERenderer.CreateRenderer(context, true);
            mediaManager.mRemoteRenderers[0].getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mediaManager.mRemoteRenderers[0].setFocusable(true);
            mediaManager.mRemoteRenderers[0].setId(0);
            mediaManager.mRemoteRenderers[0].setTag(1);
            remoteRenderer = mediaManager.mRemoteRenderers[0];
        } else {
            // With no context there is no remote renderer, and the method later returns -1 at the
            // remoteVideo check.
            remoteRenderer = null;
        }
        playerView.remoteVideo = remoteRenderer;
        playerView.localVideo = mediaManager.getLocalRenderer(true);

        /* stop video */
        if(mediaManager.findMonitorChannel(1) != null) {
            // Monitor 1 is stopped before a new one is built, so only one monitor with this id
            // runs at a time.
            mediaManager.stopMonitorVideo(1, true);
        }

        // Prepare Audio Channel
        int channelAudioId = av.ave_VoE_CreateChannel();
        // A negative id means creation failed. Nothing has been allocated yet, so returning is
        // enough.
        if(channelAudioId < 0) {
            AppLog.error("ave_VoE_CreateChannel failed ");
            return -1;
        }

        Channel channelMonitor = null;
        // The first channel whose status is 0 counts as free. A null channel list is logged, and
        // then the failure branch below runs.
        if(mediaManager.mMonitorChannels != null) {
            for(Channel channel : mediaManager.mMonitorChannels) {
                if(channel.status == 0) {
                    channelMonitor = channel;
                    break;
                }
            }
        } else {
            AppLog.error("Bad init, mMonitorChannels is null");
        }
        if(null == channelMonitor) {
            AppLog.error("Get free channel failed");
            // The audio channel created above is deleted before returning when no monitor channel
            // is free.
            av.ave_VoE_DeleteChannel(channelAudioId);
            return -1;
        }

        channelMonitor.channelAudioId = channelAudioId;
        // Monitor id 1 is the value that findMonitorChannel(1), stopMonitorVideo(1) and the final
        // report all use. ORing 8 into status makes it non-zero, so a later scan no longer treats
        // this channel as free.
        channelMonitor.callId = 1;
        channelMonitor.status = 8 | channelMonitor.status;

        // Prepare Video Channel
        int channelVideoId = av.ave_ViE_CreateChannel(channelAudioId);
        if(channelVideoId < 0) {
            AppLog.error("ave_ViE_CreateChannel failed, but continue...");
        }
        channelMonitor.channelVideoId = channelVideoId;
        if(av.ave_ViE_SetErrorCancel(sipConstants.FALSE) < 0) {
            AppLog.error("ave_ViE_SetErrorCancel failed, but continue...");
        }

        VideoParams videoParams = mediaManager.buildVideoParams(mediaParams);
        if(null == videoParams) {
            AppLog.error("Build video params failed");
            AppLog.error("rtspc=====startMonitor");
            return -1;
        }

        // The channel claimed above is looked up again by monitor id 1. The lookup is needed
        // because the fake camera state is stored on it.
        Channel channel = mediaManager.findMonitorChannel(1);
        if(null == channel) {
            AppLog.error("Get channel failed");
            return -1;
        }

        // From here on, most engine calls only log on failure. The method stops early only for a
        // missing channel, a null renderer, a missing video file, or a negative video channel id.
        if(av.ave_ViE_H264PackageMode(videoParams.package_mode) < 0) {
            AppLog.error("ave_ViE_H264PackageMode failed, but continue...");
        }
        av.ave_ViE_SetVideoQuality(0);
        if(av.ave_ViE_SetH264Param(videoParams.h264Idr, videoParams.h264Level, videoParams.h264Profile,
                videoParams.h264RateControl) < 0) {
            AppLog.error("ave_ViE_SetH264Param failed, but continue...");
        }

        SurfaceView remoteVideo = playerView.remoteVideo;
        if(null == remoteVideo) {
            AppLog.error("remoteView is null");
            return -1;
        }

        playerView.remoteVideoWidth = videoParams.width;
        playerView.remoteVideoHeight = videoParams.height;
        if(av.ave_ViE_SetSendDestination(channelVideoId, videoParams.remotePort, videoParams.remoteAddr) < 0) {
            AppLog.error("ave_ViE_SetSendDestination failed, but continue...");
        }
        if(av.ave_ViE_SetLocalReceiver(channelVideoId, videoParams.localPort) < 0) {
            AppLog.error("ave_ViE_SetLocalReceiver failed, but continue...");
        }
        if(av.ave_ViE_AddRemoteRenderer(channelVideoId, remoteVideo) < 0) {
            AppLog.error("ave_ViE_AddRemoteRenderer failed, but continue...");
        }
        if(av.ave_ViE_EnableNACK(channelVideoId, videoParams.nack) < 0) {
            AppLog.error("ave_ViE_EnableNACK failed, but continue...");
        }
        if(av.ave_ViE_EnablePLI(channelVideoId, sipConstants.TRUE) < 0) {
            AppLog.error("ave_ViE_EnablePLI failed, but continue...");
        }
        // Key frame request method 2 and video quality 0 are fixed values, not taken from
        // videoParams.
        if(av.ave_ViE_SetKeyFrameRequestMethod(channelVideoId, 2) < 0) {
            AppLog.error("ave_ViE_SetKeyFrameRequestMethod failed, but continue...");
        }
        if(av.ave_ViE_SetTMMBRStatus(channelVideoId, videoParams.tmmbr) < 0) {
            AppLog.error("ave_ViE_SetTMMBRStatus failed, but continue...");
        }
        if(av.ave_ViE_SetRembStatus(channelVideoId, sipConstants.TRUE, sipConstants.TRUE) < 0) {
            AppLog.error("ave_ViE_SetRembStatus failed, but continue...");
        }
        if(av.ave_ViE_SetMtu(channelVideoId, videoParams.mtu) < 0) {
            AppLog.error("ave_ViE_SetMtu failed, but continue...");
        }

        // ret is reused: it holds the colour-enhancement result unless the decoder branch below
        // overwrites it.
        int ret = av.ave_ViE_EnableColorEnhancement(channelVideoId, videoParams.colorEnh);
        if(ret < 0) {
            AppLog.error("ave_ViE_EnableColorEnhancement failed, but continue...");
        }
        // Only H263, H264 and H265 get an external decoder. For any other codec name, ret still
        // holds the colour-enhancement result, so the check after this block reports on that
        // instead.
        if(!"H263".equals(videoParams.plName) && !"H264".equals(videoParams.plName)
                && !"H265".equals(videoParams.plName)) {
            AppLog.warn("Don't support this video codec " + videoParams.plName + " in decoder now");
        } else {
            ret = av.ave_ViE_SetExternalDecoder(channelVideoId, videoParams.rxPt,
                    videoParams.plName, videoParams.initbitRate, videoParams.maxbitRate, videoParams.minbitRate,
                    videoParams.width, videoParams.height, 10, videoParams.hwDecAccelerate);
        }
        if(ret < 0) {
            AppLog.error("ave_ViE_SetExternalDecoder or ave_ViE_SetReceiveCodec failed, but continue...");
        }
        // Rendering and receiving start before the encoder is configured.
        if(av.ave_ViE_StartRender(channelVideoId) < 0) {
            AppLog.error("ave_ViE_StartRender failed, but continue...");
        }

        ret = av.ave_ViE_StartReceive(channelVideoId);
        if(ret < 0) {
            AppLog.error("ave_ViE_StartReceive failed, but continue...");
        }
        // Same codec rule for the encoder. For an unsupported codec, ret still holds the
        // StartReceive result when it is checked below.
        if(!"H263".equals(videoParams.plName) && !"H264".equals(videoParams.plName)
                && !"H265".equals(videoParams.plName)) {
            AppLog.warn("Don't support this video codec " + videoParams.plName + " in encoder now");
        } else {
            ret = av.ave_ViE_SetExternalEncoder(channelVideoId, videoParams.txPt, videoParams.plName,
                    videoParams.initbitRate, videoParams.maxbitRate, videoParams.minbitRate, videoParams.width,
                    videoParams.height, videoParams.frameRate, videoParams.hwEncAccelerate);
        }
        if(ret < 0) {
            AppLog.error("ave_ViE_SetExternalEncoder or ave_ViE_SetSendCodec failed, but continue...");
        }

        // Send a file instead of the camera
        channel.useFakeCamera = true;
        // The video file is sent instead of camera frames. If the file is missing, the monitor
        // set up above is stopped and released, and the method returns -1.
        if(FileUtils.fileExists(mediaManager.mFakeCameraPath)) {
            // The play-file handle is stored on the channel. A negative handle is logged, and
            // sending still starts.
            if((channel.fakeCameraFd = av.ave_ViE_StartPlayFile(mediaManager.mFakeCameraPath, channelVideoId, sipConstants.TRUE)) < 0) {
                AppLog.error("ave_ViE_StartPlayFile failed, but continue...");
            }
            if(av.ave_ViE_StartSend(channelVideoId) < 0) {
                AppLog.error("ave_ViE_StartSend failed, but continue...");
            }
            if(av.ave_ViE_SetCallback(channelVideoId) < 0) {
                AppLog.error("ave_ViE_SetCallback failed, but continue...");
            }
        } else {
            mediaManager.stopMonitorVideo(1, true);
            return -1;
        }

        // Every step above has been attempted by this point, but a failed video channel still
        // makes the whole setup report -1.
        if(channelVideoId < 0) {
            return -1;
        }

        // On success, the subclass's result is returned. The main-thread handler that called this
        // method discards it.
        return rtspMessageEstablishedMonitor(1, playerView);
    }

    /**
     * Called on the SIP reporting thread only when the phone is not TALKING. Its return value goes
     * back to the SIP stack.
     */
    public abstract int sipMessageIncomingCall(CallDataBean callData);
    /**
     * Called on the main thread from establishedCall. surfaceViewsParams is filled in only for
     * video calls.
     */
    public abstract int sipMessageEstablishedCall(CallDataBean callDataBean);
    /**
     * Called after SipCallManager.endCall. The reason is either the fixed remote-hangup text or
     * the stack's failure reason.
     */
    public abstract int sipMessageFinishedCall(int callId, String reason);
    /**
     * Receives arg2 from the registration report. The return value goes back to the SIP stack.
     */
    public abstract int sipMessageRegStatus(int status);

    /**
     * Called on the main thread. This class always passes monitor id 1.
     */
    public abstract int rtspMessageEstablishedMonitor(int monitorId, SurfaceViewsParams playerView);
    /**
     * Called on the RTSP reporting thread for both a finished monitor and a monitor error.
     */
    public abstract int rtspMessageFinishedMonitor();

    /**
     * A null callData returns null. A null SipManager returns the negotiated voice parameters
     * unchanged. Otherwise, account audio settings and video config are overlaid on those
     * parameters.
     */
    private MediaParamsWrap attachMediaParams(CALL_DATA callData) {
        if(callData == null) {
            return null;
        }
        MediaParamsWrap mediaParams = new MediaParamsWrap(callData.getVoice());

        SipManager sipManager = SipManager.getInstance(this);
        if(null == sipManager) {
            return mediaParams;
        }

        // Echo cancellation is 3 when the account enables it and 0 otherwise, including when there
        // is no audio settings store.
        mediaParams.setEcho_cancellation(
                (sipManager.audioSettingStore == null ? false
                        : sipManager.audioSettingStore.isEchoCancellation())
                        ? 3 : 0);
        // CNG, VAD and the receive-side AGC map a true setting to sipConstants.TRUE. A false
        // setting, or no store, gives sipConstants.FALSE.
        mediaParams.setCng(
                (sipManager.audioSettingStore == null ? false
                        : sipManager.audioSettingStore.isCng())
                        ? sipConstants.TRUE : sipConstants.FALSE);
        mediaParams.setVad(
                (sipManager.audioSettingStore == null ? false
                        : sipManager.audioSettingStore.isVad())
                        ? sipConstants.TRUE : sipConstants.FALSE);

        mediaParams.setAgc_send(
                (sipManager.audioSettingStore == null ? false
                        : sipManager.audioSettingStore.isAgcSendingSide())
                        ? sipConstants.TRUE : sipConstants.FALSE);
        mediaParams.setAgc_recv(
                (sipManager.audioSettingStore == null ? false
                        : sipManager.audioSettingStore.isAgcReceivingSide())
                        ? sipConstants.TRUE : sipConstants.FALSE);

        // This overwrites the boolean set just above, so the final agc_send is getAgcTarget(), or -1
        // without an audio settings store.
        mediaParams.setAgc_send(
                (sipManager.audioSettingStore == null ? -1
                        : sipManager.audioSettingStore.getAgcTarget()));
        // The forget factor is 250 whenever a store exists, regardless of its settings, and -1
        // without one.
        mediaParams.setFilter_forget_factor(
                (sipManager.audioSettingStore == null ? -1
                        : 250));

        // Hardware encode and decode acceleration are always off for calls, whereas the monitor
        // path turns both on.
        mediaParams.setHw_enc_accelerate(sipConstants.FALSE);
        mediaParams.setHw_dec_accelerate(sipConstants.FALSE);
        // Without a video config, each of these fields gets -1. With one, they get fixed values:
        // framerate 30, mtu 1400, base profile, level 8, idr 10, CRF rate control. Only colour
        // enhancement, image quality, NACK and TMMBR come from the config.
        mediaParams.setFramerate(
                (sipManager.videoConfig == null
                        ? -1 : 30)
        );
        mediaParams.setMtu(
                (sipManager.videoConfig == null
                        ? -1 : 1400)
        );
        mediaParams.setColor_enh(
                (sipManager.videoConfig == null
                        ? false : sipManager.videoConfig.isColorEnhancement()
                ) ? sipConstants.TRUE : sipConstants.FALSE
        );
        mediaParams.setImage_quality(
                (sipManager.videoConfig == null
                        ? -1 : sipManager.videoConfig.getImageQuality())
        );
        mediaParams.setNack(
                (sipManager.videoConfig == null
                        ? false : sipManager.videoConfig.isNack()
                ) ? sipConstants.TRUE : sipConstants.FALSE
        );
        mediaParams.setTmmbr(
                (sipManager.videoConfig == null
                        ? false : sipManager.videoConfig.isTmmbr()
                ) ? sipConstants.TRUE : sipConstants.FALSE
        );

        mediaParams.setH264_profile(
                (sipManager.videoConfig == null
                        ? -1 : H264_PROFILE.BASE_PROFILE)
        );
        mediaParams.setH264_level(
                (sipManager.videoConfig == null
                        ? -1 : 8)
        );
        mediaParams.setH264_idr(
                (sipManager.videoConfig == null
                        ? -1 : 10)
        );
        mediaParams.setH264_ratecontrol(
                (sipManager.videoConfig == null
                        ? -1 : H264_RATE_CTRL.RATE_CRF)
        );

        // Carries the negotiated voice parameters plus every override above, ready for startVideo.
        return mediaParams;
    }
}
