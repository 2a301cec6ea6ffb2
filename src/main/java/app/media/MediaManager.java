/*
 * Drives call media: Android ringing, vibration and tone resources plus a native audio/video
 * engine reached through the static av calls. attach builds fixed pools once: a ten-entry audio
 * codec table, four-slot channel and call arrays, and the engine itself. startAudio creates an
 * engine audio channel, claims the first free channel slot and a call slot, and returns the engine
 * channel id. startVideo runs startAudio first and then adds a video channel bound to that audio
 * channel. stopVideo and stopAudio tear this down in reverse and free the slots when asked to
 * release. A slot counts as free when its callId is -1; status bit 1 marks running audio and bit 2
 * running video.
 */
package app.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceView;

import com.belvalix.mobile.libcommon.bean.Call;
import com.belvalix.mobile.libcommon.bean.Channel;
import com.belvalix.mobile.libcommon.params.AudioCodecParams;
import com.belvalix.mobile.libcommon.params.AudioParams;
import com.belvalix.mobile.libcommon.params.SurfaceViewsParams;
import com.belvalix.mobile.libcommon.params.VideoParams;
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.H264_PROFILE;
import com.belvalix.mobile.libcommon.wrapper.jni.H264_RATE_CTRL;
import com.belvalix.mobile.libcommon.wrapper.jni.PROFILE_LEVEL;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.belvalix.mobile.libcommon.wrapper.struct.MediaParamsWrap;

import org.media.engine.NetEQParams;
import org.media.engine.av;
import org.webrtc.videoengine.ViERenderer;

import app.base.ContextHolder;
import app.util.FileUtils;
import app.log.AppLog;

/**
 * The context used throughout comes from ContextHolder and is stored by super.attach, so attach
 * must run before any method that reads it.
 */
public class MediaManager extends ContextHolder {
    /**
     * Looked up in attach; startVibrate, stopVibrate and stopRingtone all check hasVibrator before
     * using it.
     */
    public Vibrator mVibrator = null;
    /**
     * Set by playRingtone and cleared by stopRingtone, which stops it first.
     */
    public Ringtone mRingtone = null;
    /**
     * Nothing here assigns it; stopRingtone stops, releases and nulls it when a caller has set it.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Created once in attach on the DTMF stream at volume 80 of ToneGenerator's 0 to 100 scale.
     */
    public ToneGenerator mToneGenerator = null;
    public AudioManager mAudioManager = null;

    /**
     * Filled with ten entries in attach; startAudio scans it in index order and takes the first
     * match.
     */
    public AudioCodecParams[] mCodecParams = null;

    // channels
    public Channel[] mChannels = null;
    /**
     * A separate four-slot pool searched only by findMonitorChannel and torn down by
     * stopMonitorVideo; startAudio never claims these slots.
     */
    public Channel[] mMonitorChannels = null;

    // calls
    public Call[] mCalls = null;
    /**
     * Built and reset in attach like mCalls, but findCall and findFreeCall search only mCalls.
     */
    public Call[] mSecondCalls = null;

    // views
    public SurfaceView mLocalRenderer = null;
    /**
     * Up to four remote views, created lazily by getRemoteRenderer at the requested index.
     */
    public SurfaceView[] mRemoteRenderers = null;
    public int remoteRendererCount = 0;
    public SurfaceView[] mSpareViews = null;

    // other
    public int mCameraId = -1;
    /**
     * Holds the tag given to the first getRemoteRenderer call that creates a view while this is
     * negative; stopVideo puts it back to -1 when the stopped callId equals it.
     */
    public int mRenderTag = -1;

    /**
     * Reset to -1 by stopMonitorVideo when the stopped callId matches.
     */
    public int mMonitorCallId = -1;
    /**
     * Maximum index of the voice-call stream, read at the end of attach.
     */
    public int mMaxVolume = 0;
    /**
     * File in the app's private files directory that startVideo streams in place of camera frames
     * when the camera cannot start or when previewing.
     */
    public String mFakeCameraPath = null;

    /**
     * Written only by getInstance; it stays null until getInstance receives a non-null context.
     */
    public static MediaManager instance;

    /**
     * attach does all the setup, so a directly built instance also runs the native engine
     * initialisation, separate from the shared instance.
     */
    public MediaManager(Context context) {
        attach(context);
    }
    /**
     * Synchronized, so concurrent first calls create one instance; a null context before creation
     * returns null, and after creation the context argument is ignored.
     */
    public static synchronized MediaManager getInstance(Context context) {
        if (null == instance && null != context) {
            instance = new MediaManager(context);
        }

        return instance;
    }

    @Override
    public int attach(Context context) {
        // Returns -1 only when building a pool fails; failures in the native engine chain are
        // logged, and the method still returns 0.
        super.attach(context);

        // ring...
        if (null == mToneGenerator) {
            // Each resource below is created only when still null, so repeated attach calls keep
            // the existing objects.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }

        if (null == mVibrator) {
            mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (null == mAudioManager) {
            mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Init codec list
        if (null == mCodecParams) {
            // Fixed table with per-codec payload, allowed ptime range in milliseconds and clock
            // rate; startAudio uses minPtime as the fallback when a requested ptime falls outside
            // the range.
            mCodecParams = new AudioCodecParams[10];

            if (null == mCodecParams) {
                return -1;
            }

            mCodecParams[0] = new AudioCodecParams();
            mCodecParams[0].name = "PCMA";
            mCodecParams[0].payload = 8;
            mCodecParams[0].minPtime = 20;
            mCodecParams[0].maxPtime = 30;
            mCodecParams[0].freq = 8000;

            mCodecParams[1] = new AudioCodecParams();
            mCodecParams[1].name = "PCMU";
            mCodecParams[1].payload = 0;
            mCodecParams[1].minPtime = 20;
            mCodecParams[1].maxPtime = 30;
            mCodecParams[1].freq = 8000;

            mCodecParams[2] = new AudioCodecParams();
            mCodecParams[2].name = "G722";
            mCodecParams[2].payload = 9;
            mCodecParams[2].minPtime = 20;
            mCodecParams[2].maxPtime = 30;
            mCodecParams[2].freq = 16000;

            mCodecParams[3] = new AudioCodecParams();
            mCodecParams[3].name = "G723_53";
            mCodecParams[3].payload = 4;
            mCodecParams[3].minPtime = 30;
            mCodecParams[3].maxPtime = 60;
            mCodecParams[3].freq = 8000;

            mCodecParams[4] = new AudioCodecParams();
            mCodecParams[4].name = "G723_63";
            // Shares payload 4 with G723_53 at index 3, so a lookup by payload 4 alone resolves to
            // index 3 first.
            mCodecParams[4].payload = 4;
            mCodecParams[4].minPtime = 30;
            mCodecParams[4].maxPtime = 60;
            mCodecParams[4].freq = 16000;

            mCodecParams[5] = new AudioCodecParams();
            mCodecParams[5].name = "AMR-NB";
            mCodecParams[5].payload = 124;
            mCodecParams[5].minPtime = 20;
            mCodecParams[5].maxPtime = 60;
            mCodecParams[5].freq = 8000;

            mCodecParams[6] = new AudioCodecParams();
            mCodecParams[6].name = "G729";
            mCodecParams[6].payload = 18;
            mCodecParams[6].minPtime = 20;
            mCodecParams[6].maxPtime = 80;
            mCodecParams[6].freq = 8000;

            mCodecParams[7] = new AudioCodecParams();
            mCodecParams[7].name = "iLBC";
            mCodecParams[7].payload = 122;
            mCodecParams[7].minPtime = 20;
            mCodecParams[7].maxPtime = 20;
            mCodecParams[7].freq = 8000;

            mCodecParams[8] = new AudioCodecParams();
            mCodecParams[8].name = "AMR-WB";
            mCodecParams[8].payload = 125;
            mCodecParams[8].minPtime = 20;
            mCodecParams[8].maxPtime = 20;
            mCodecParams[8].freq = 16000;

            mCodecParams[9] = new AudioCodecParams();
            mCodecParams[9].name = "OPUS";
            mCodecParams[9].payload = 126;
            mCodecParams[9].minPtime = 20;
            mCodecParams[9].maxPtime = 20;
            mCodecParams[9].freq = 48000;
        }

        // Init channels
        if (null == mChannels) {
            // Four slots cap concurrent audio channels, because startAudio fails once no slot has
            // status 0.
            mChannels = new Channel[4];

            if (0 != initChannels(mChannels)) {
                return -1;
            }
        }

        // Init monitor channels
        if (null == mMonitorChannels) {
            mMonitorChannels = new Channel[4];

            if (0 != initChannels(mMonitorChannels)) {
                return -1;
            }
        }

        if (null == mCalls) {
            mCalls = new Call[4];

            if (0 != initCalls(mCalls)) {
                return -1;
            }
        }

        if (null == mSecondCalls) {
            mSecondCalls = new Call[4];

            if (0 != initCalls(mSecondCalls)) {
                return -1;
            }
        }

        // This block is not guarded by the null checks above, so every attach call resets all
        // channel slots and reruns the native init chain, even when the pools already existed.
        if (null == context
                || null == mChannels
                || null == mMonitorChannels
                || null == mCalls
                || null == mSecondCalls) {
            AppLog.e("Bad init!");
        } else {
            if (0 != resetChannels(mChannels)) {
                AppLog.e("init channel failed");
            } else if (0 != resetChannels(mMonitorChannels)) {
                AppLog.e("init monitor channel failed");
            } else if (0 != resetChannelCalls(mChannels)) {
                AppLog.e("init channel calls failed");
            } else if (0 != resetChannelCalls(mMonitorChannels)) {
                AppLog.e("init monitor channel calls failed");
            } else if (0 != av.ave_native_init() || 0 != av.ave_VoE_Create(null, null, context)) {
                AppLog.e("ave_native_init failed!");
            } else if (0 != av.ave_VoE_Init()) {
                AppLog.e("ave_VoE_Init failed!");
            } else if (0 != av.ave_ViE_Create(null, context)) {
                AppLog.e("ave_ViE_Create failed!");
            } else if (0 != av.ave_init(1)) {
                AppLog.e("ave_init failed!");
            } else {
                // Engine-wide defaults; startVideo later overwrites the H.264 parameters and video
                // quality with per-call values from buildVideoParams.
                av.ave_ViE_SetH264Param(60, 3.0f, H264_PROFILE.BASE_PROFILE, H264_RATE_CTRL.RATE_CRF);
                av.ave_ViE_DynamicRateControl(sipConstants.TRUE, 30, 30);
                av.ave_ViE_SetRPSI(sipConstants.FALSE);
                av.ave_ViE_SetVideoQuality(2);
                av.ave_ViE_Resolution(0);

                // One shared callback object, created on the first successful init and reused by
                // later attach calls.
                if (null == MediaEngineCallback.instance) {
                    MediaEngineCallback.instance = new MediaEngineCallback();
                }

                av.setCallbackObject(MediaEngineCallback.instance);

                AppLog.i("MediaInit ok!");
            }
        }

        // Runs whether or not native init succeeded, and relies on mAudioManager having been
        // obtained above.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        mFakeCameraPath = context.getFilesDir().getPath() + "/FakeCamera.avi";

        return 0;
    }

    /**
     * Returns -1 when the device has no vibrator, so callers can tell vibration did not start.
     */
    public final int startVibrate() {
        if (null == mVibrator || !mVibrator.hasVibrator()) {
            return -1;
        }
        // Android reads the pattern as a delay then alternating on/off times: wait 500 ms, vibrate
        // 500 ms, pause 500 ms, vibrate 500 ms. Repeat index 0 loops from the start until cancel
        // is called.
        long[] pattern = {500, 500, 500, 500};
        mVibrator.vibrate(pattern, 0);
        return 0;
    }

    public final int stopVibrate() {
        if (null == mVibrator || !mVibrator.hasVibrator()) {
            return -1;
        }
        mVibrator.cancel();
        return 0;
    }

    /**
     * Changes mute on every slot that holds a native audio channel; free slots have channelAudioId
     * -1 and status 0 and are skipped.
     */
    public int setMute(boolean mute) {
        if (null == mChannels) {
            return -1;
        }

        for (Channel channel : mChannels) {
            int channelId = channel.channelAudioId;
            boolean channelInvalid = true;
            if (null == mChannels) {
                AppLog.e("Bad init, mChannels is null");
            } else if (channelId >= 0 && channel.status != 0) {
                channelInvalid = false;
            }

            if (!channelInvalid) {
                av.ave_VoE_SetMute(channel.channelAudioId, mute ? sipConstants.TRUE : sipConstants.FALSE);
                // StartSend runs after every mute change, so a channel that startAudio left unsent
                // (preview, or sendrecv 3) starts sending once setMute is called.
                av.ave_VoE_StartSend(channel.channelAudioId);
            }
        }
        return 0;
    }

    public int stopTone() {
        return av.ave_VoE_ToneStop();
    }

    /**
     * Releases each ringing resource that is present and nulls the ringtone and player so repeated
     * calls do nothing; always returns 0.
     */
    public int stopRingtone() {
        if (null != mRingtone) {
            mRingtone.stop();
            mRingtone = null;
        }

        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (null != mVibrator && mVibrator.hasVibrator()) {
            mVibrator.cancel();
        }

        return 0;
    }

    /**
     * Returns 0 on success and -1 on bad input, audio failure, missing slot or views. Most native
     * video failures are only logged, and setup continues.
     */
    public int startVideo(int callId, MediaParamsWrap mediaParams, SurfaceViewsParams surfaceViewsParams) {
        if (callId < 0 || null == mediaParams) {
            AppLog.e("Bad parameters");
            return -1;
        }
        // An existing slot for this callId is fully torn down and released first, so a second call
        // acts as a restart rather than stacking channels.
        if (null != findChannel(callId)) {
            stopVideo(callId, true);
        }

        // Audio-only mode: starts audio, then looks for any other slot still running video and
        // restarts that call from its stored media and view params.
        if (CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO != mediaParams.getVideo_mode()) {
            startAudio(callId, mediaParams);
            // Restart the call that still owns an active video channel
            Channel videoChannel = null;

            if (null != mChannels) {
                for (Channel channel : mChannels) {
                    boolean videoChannelExist = false;

                    if (null != channel) {
                        // Bit 2 of status is set only at the end of a successful startVideo, and a
                        // video id of -1 means no engine video channel.
                        if (channel.channelVideoId >= 0 && 0 != (channel.status & 2)) {
                            videoChannelExist = true;
                        }
                    }

                    if (videoChannelExist) {
                        videoChannel = channel;
                        break;
                    }
                }
            } else {
                AppLog.e("Bad init, mChannels is null");
            }

            if (null == videoChannel) {
                return 0;
            }

            Call videoCall = findCall(videoChannel.callId);

            if (null == videoCall) {
                return 0;
            }

            // Recursive restart: the inner startVideo finds the video call's slot, stops and
            // releases it, then rebuilds it in video mode, so that call's stored params must still
            // be valid.
            startVideo(videoCall.callId, videoCall.mediaParams, videoCall.viewsParams);

            return 0;
        }

        // startAudio claims the channel slot and call record for this callId; the video setup
        // below builds on that slot.
        int channelAudioId = startAudio(callId, mediaParams);

        if (channelAudioId < 0) {
            AppLog.e("Start Talk failed");
            return -1;
        }

        VideoParams videoParams = buildVideoParams(mediaParams);

        if (null == videoParams) {
            AppLog.e("Build video params failed");
            return -1;
        }

        // Finds the slot that startAudio just claimed, keyed by callId.
        Channel channel = findChannel(callId);

        if (null == channel) {
            AppLog.e("Get channel failed");
            return -1;
        }

        if (0 > av.ave_ViE_SetErrorCancel(sipConstants.TRUE)) {
            AppLog.e("ave_ViE_SetErrorCancel failed, but continue...");
        }

        if (0 > av.ave_ViE_H264PackageMode(videoParams.package_mode)) {
            AppLog.e("ave_ViE_H264PackageMode failed, but continue...");
        }

        // Per-call quality 0 replaces the engine default of 2 set in attach.
        av.ave_ViE_SetVideoQuality(0);

        if (0 > av.ave_ViE_SetH264Param(videoParams.h264Idr, videoParams.h264Level, videoParams.h264Profile, videoParams.h264RateControl)) {
            AppLog.e("ave_ViE_SetH264Param failed, but continue...");
        }

        // The video channel is bound to the audio channel id, linking the two streams in the
        // engine. A negative result is only logged, and later calls receive that id unchanged.
        int channelVideoId = av.ave_ViE_CreateChannel(channelAudioId );

        if (0 > channelVideoId) {
            AppLog.e("ave_ViE_CreateChannel failed, but continue...");
        }

        SurfaceView localView = surfaceViewsParams.localVideo;
        SurfaceView remoteView = surfaceViewsParams.remoteVideo;

        // The video channel is deleted here, but the audio started above keeps running and its
        // slot stays claimed with status bit 1.
        if (null == localView || null == remoteView) {
            AppLog.e("localView or remoteView is null");
            av.ave_ViE_DeleteChannel(channelVideoId);
            return -1;
        }

        // Writes the negotiated frame size back into the caller's views params, so the layout code
        // can size the remote view from it.
        surfaceViewsParams.remoteVideoWidth = videoParams.width;
        surfaceViewsParams.remoteVideoHeight = videoParams.height;

        if (0 > av.ave_ViE_SetSendDestination(channelVideoId, videoParams.remotePort, videoParams.remoteAddr)) {
            AppLog.e("ave_ViE_SetSendDestination failed, but continue...");
        }

        if (0 > av.ave_ViE_SetLocalReceiver(channelVideoId, videoParams.localPort)) {
            AppLog.e("ave_ViE_SetLocalReceiver failed, but continue...");
        }

        if (0 > av.ave_ViE_AddRemoteRenderer(channelVideoId, remoteView)) {
            AppLog.e("ave_ViE_AddRemoteRenderer failed, but continue...");
        }

        if (0 > av.ave_ViE_EnableNACK(channelVideoId, videoParams.nack)) {
            AppLog.e("ave_ViE_EnableNACK failed, but continue...");
        }

        if (0 > av.ave_ViE_EnablePLI(channelVideoId, sipConstants.TRUE)) {
            AppLog.e("ave_ViE_EnablePLI failed, but continue...");
        }

        if (0 > av.ave_ViE_SetKeyFrameRequestMethod(channelVideoId, 2)) {
            AppLog.e("ave_ViE_SetKeyFrameRequestMethod failed, but continue...");
        }

        if (0 > av.ave_ViE_SetTMMBRStatus(channelVideoId, videoParams.tmmbr)) {
            AppLog.e("ave_ViE_SetTMMBRStatus failed, but continue...");
        }

        if (0 > av.ave_ViE_SetRembStatus(channelVideoId, sipConstants.TRUE, sipConstants.TRUE)) {
            AppLog.e("ave_ViE_SetRembStatus failed, but continue...");
        }

        if (0 > av.ave_ViE_SetMtu(channelVideoId, videoParams.mtu)) {
            AppLog.e("ave_ViE_SetMtu failed, but continue...");
        }

        int ret = av.ave_ViE_EnableColorEnhancement(channelVideoId, videoParams.colorEnh);

        if (0 > ret) {
            AppLog.e("ave_ViE_EnableColorEnhancement failed, but continue...");
        }

        // Only H263, H264 and H265 get an external decoder; any other name just logs a warning,
        // and no receive codec is set for it.
        if ("H263".equals(videoParams.plName) || "H264".equals(videoParams.plName) || "H265".equals(videoParams.plName)) {
            ret = av.ave_ViE_SetExternalDecoder(channelVideoId, videoParams.rxPt, videoParams.plName, videoParams.initbitRate, videoParams.maxbitRate, videoParams.minbitRate, videoParams.width, videoParams.height, videoParams.frameRate, videoParams.hwDecAccelerate);
        } else {
            AppLog.w("Don't support this video codec " + videoParams.plName + " in decoder now");
        }

        if (0 > ret) {
            AppLog.e("ave_ViE_SetExternalDecoder or ave_ViE_SetReceiveCodec failed, but continue...");
        }

        if (0 > av.ave_ViE_StartRender(channelVideoId)) {
            AppLog.e("ave_ViE_StartRender failed, but continue...");
        }

        if (0 > av.ave_ViE_StartReceive(channelVideoId)) {
            AppLog.e("ave_ViE_StartReceive failed, but continue...");
        }

        // The orientation result is checked only for logging; the rotation actually applied comes
        // from videoParams.degrees after the camera starts.
        ret = av.ave_ViE_GetCameraOrientation(videoParams.cameraNum);

        if (0 > ret) {
            AppLog.e("ave_ViE_GetCameraOrientation failed, but continue...");
        }

        if ("H263".equals(videoParams.plName) || "H264".equals(videoParams.plName) || "H265".equals(videoParams.plName)) {
            ret = av.ave_ViE_SetExternalEncoder(channelVideoId, videoParams.txPt, videoParams.plName, videoParams.initbitRate, videoParams.maxbitRate, videoParams.minbitRate, videoParams.width, videoParams.height, videoParams.frameRate, videoParams.hwEncAccelerate);
        } else {
            AppLog.w("Don't support this video codec " + videoParams.plName + " in encoder now");
        }

        if (0 > ret) {
            AppLog.e("ave_ViE_SetExternalEncoder or ave_ViE_SetSendCodec failed, but continue...");
        }

        // A non-negative result is the engine's camera id, kept in mCameraId; a negative one
        // switches this channel to the fake-camera file.
        ret = av.ave_ViE_StartCamera(channelVideoId, videoParams.cameraNum);

        if (0 > ret) {
            AppLog.e("ave_ViE_StartCamera failed, but continue...");

            channel.useFakeCamera = true;

            // The file is played only if it exists, so with no camera and no file the channel
            // sends no frames. fakeCameraFd then stays at its previous value, -1 for a freshly
            // reset slot.
            if (FileUtils.fileExists(mFakeCameraPath)) {
                channel.fakeCameraFd = av.ave_ViE_StartPlayFile(mFakeCameraPath, channelVideoId, sipConstants.TRUE);

                if (0 > channel.fakeCameraFd) {
                    AppLog.e("ave_ViE_StartPlayFile failed, but continue...");
                }
            }
        } else {
            channel.useFakeCamera = false;
            // Held in one shared field rather than per slot, so the latest call to start a camera
            // overwrites it and stopVideo stops that camera whichever call is being stopped.
            mCameraId = ret;

            if (0 > av.ave_ViE_SetRotation(mCameraId, videoParams.degrees)) {
                AppLog.e("ave_ViE_SetRotation failed, but continue...");
            }
        }

        // Normal calls start sending unless sendrecv is 3. Preview mode always sends, but swaps a
        // real camera for the file first. With preview off and sendrecv 3, video is received and
        // rendered but never sent.
        if (sipConstants.TRUE != videoParams.preview && videoParams.sendrecv != 3) {
            ret = av.ave_ViE_StartSend(channelVideoId);
            if (0 > ret) {
                AppLog.e("ave_ViE_StartSend failed, but continue...");
            }
        } else if (sipConstants.TRUE == videoParams.preview) {
            if (channel.useFakeCamera == false) {
                // Disconnects the real camera so that preview sends file frames instead of live
                // images.
                ret = av.ave_ViE_DisconectCamera(channelVideoId);

                if (FileUtils.fileExists(mFakeCameraPath)) {
                    channel.fakeCameraFd = av.ave_ViE_StartPlayFile(mFakeCameraPath, channelVideoId, sipConstants.TRUE);

                    if (0 > channel.fakeCameraFd) {
                        AppLog.e("ave_ViE_StartPlayFile failed, but continue...");
                    }
                }
            }

            ret = av.ave_ViE_StartSend(channelVideoId);
            if (0 > ret) {
                AppLog.e("ave_ViE_StartSend failed, but continue...");
            }
        }

        ret = av.ave_ViE_SetCallback(channelVideoId);

        if (ret < 0) {
            AppLog.e("ave_ViE_SetCallback failed, but continue...");
        }

        // Marks the slot as running video only after setup; stopVideo reads this bit to decide
        // whether video teardown is needed.
        channel.channelVideoId = channelVideoId;
        channel.status |= 2;
        // Stores the params so the audio-only branch above can later restart this call's video
        // unchanged. This call record is a separate pool from the channel slots.
        Call call = findCall(callId);

        if (null == call) {
            call = findFreeCall();
            if (null == call) {
                AppLog.e("Get call failed");
                return -1;
            }
        }
        call.callId = callId;
        call.mediaParams = mediaParams;
        call.viewsParams = surfaceViewsParams;

        AppLog.i("start video, video channel = " + channelVideoId + "; callId = " + callId);

        return 0;
    }

    /**
     * A negative callId means stop every call; otherwise it stops the one slot, and release
     * chooses whether the slot and call record are freed afterwards.
     */
    public int stopVideo(int callId, boolean release) {
        if (callId < 0) {
            if (null == mChannels || null == mCalls) {
                return -1;
            }
            // Free slots have callId -1, and findCall(-1) returns a free call record, so the
            // callId >= 0 test skips them. Walking backwards only changes the order in which calls
            // are stopped.
            for (int index = mChannels.length - 1; index >= 0; index--) {
                if (null != mChannels[index]) {
                    Call call = findCall(mChannels[index].callId);
                    if (null != call && call.callId >= 0) {
                        stopVideo(call.callId, release);
                    }
                }
            }
            return 0;
        }

        Channel channel = findChannel(callId);

        if (null == channel) {
            return -1;
        }

        // Without the video bit there is no engine video channel, so only audio is stopped.
        if (0 == (channel.status & 2)) {
            return stopAudio(callId, release);
        }

        int channelVideoId = channel.channelVideoId;
        // Teardown roughly reverses startVideo: render, receive and send stop first, then the file
        // source and renderer are removed before the channel is deleted. Each failure is logged
        // and teardown continues.
        int ret = av.ave_ViE_StopRender(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopRender failed, but continue...");
        }

        ret = av.ave_ViE_StopReceive(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopReceive failed, but continue...");
        }

        ret = av.ave_ViE_StopSend(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopSend failed, but continue...");
        }

        // A non-negative fd means a file source was started for this slot; it is stopped and both
        // fake-camera fields return to their reset values.
        if (0 <= channel.fakeCameraFd) {
            ret = av.ave_ViE_StopPlayFile(channel.fakeCameraFd);

            if (0 > ret) {
                AppLog.e("ave_ViE_StopPlayFile failed, but continue...");
            }

            channel.fakeCameraFd = -1;
            channel.useFakeCamera = false;
        }

        ret = av.ave_ViE_removeRemoteRenderer(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_removeRemoteRenderer failed, but continue...");
        }

        AppLog.e("channelId = " + channelVideoId);

        ret = av.ave_ViE_DeleteChannel(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_DeleteChannel failed, but continue...");
        }

        // Uses the single shared camera id and then sets it to -1, so the camera stops even if
        // another call's video is still running.
        ret = av.ave_ViE_StopCamera(mCameraId, 0);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopCamera failed, but continue...");
        }

        mCameraId = -1;

        if (mRenderTag == callId) {
            mRenderTag = -1;
        }

        AppLog.i("stop video, channel = " + channelVideoId + "; callId = " + callId);

        // Audio is always stopped after the video, and stopAudio does the release, so slot and
        // call reset happen in one place.
        return stopAudio(callId, release);
    }

    /**
     * Tears down a slot from the monitor pool. Unlike stopVideo, it does not check the status bits
     * and deletes the audio channel directly instead of going through stopAudio.
     */
    public int stopMonitorVideo(int callId, boolean release) {
        Channel channel = findMonitorChannel(callId);

        if (null == channel) {
            AppLog.e("channel is null");
            return -1;
        }

        int channelVideoId = channel.channelVideoId;
        int ret = av.ave_ViE_StopRender(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopRender failed, but continue...");
        }

        ret = av.ave_ViE_StopReceive(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopReceive failed, but continue...");
        }

        ret = av.ave_ViE_StopSend(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopSend failed, but continue...");
        }

        // Called with whatever fakeCameraFd holds, -1 included; a negative return is only logged.
        ret = av.ave_ViE_StopPlayFile(channel.fakeCameraFd);

        if (0 > ret) {
            AppLog.e("ave_ViE_StopPlayFile failed, but continue...");
        }

        ret = av.ave_ViE_removeRemoteRenderer(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_removeRemoteRenderer failed, but continue...");
        }

        ret = av.ave_ViE_DeleteChannel(channelVideoId);

        if (0 > ret) {
            AppLog.e("ave_ViE_DeleteChannel failed, but continue...");
        }

        if (mMonitorCallId == callId) {
            mMonitorCallId = -1;
        }

        ret = av.ave_VoE_DeleteChannel(channel.channelAudioId);

        if (0 > ret) {
            AppLog.e("ave_VoE_DeleteChannel failed, but continue...");
        }

        // Frees the slot and, if present, the matching record in mCalls, since the monitor call is
        // looked up in the same call pool as normal calls.
        if (release) {
            Call call = findCall(callId);

            if (null != call) {
                resetCall(call);
            }

            resetChannel(channel);
        }

        return 0;
    }

    /**
     * Returns -1 only when no slot holds callId; native stop failures are logged, and teardown
     * continues to the end.
     */
    public int stopAudio(int callId, boolean release) {
        // A negative callId is treated as nothing to stop and returns 0, unlike stopVideo, where
        // it means stop all.
        if (callId < 0) {
            AppLog.e("STOPVTALKERROR==========");
            return 0;
        }

        Channel channel = findChannel(callId);

        if (null == channel) {
            AppLog.e("No matched channel, callId = " + callId);
            AppLog.e("STOPVTALKERROR==========");
            return -1;
        }

        int channelAudioId = channel.channelAudioId;

        // Bit 4 marks an active recording on the slot; it is stopped and cleared before the
        // channel is deleted.
        if (0 != (channel.status & 4)) {
            av.ave_VoE_StopRecording(channelAudioId);
            channel.status &= ~4;
        }

        if (0 >  av.ave_VoE_StopSend(channelAudioId)) {
            AppLog.e("ave_VoE_StopSend failed, but continue...");
        }

        if (0 > av.ave_VoE_StopListen(channelAudioId)) {
            AppLog.e("ave_VoE_StopListen failed, but continue...");
        }

        if (0 > av.ave_VoE_StopPlayout(channelAudioId)) {
            AppLog.e("ave_VoE_StopPlayout failed, but continue...");
        }

        if (0 > av.ave_VoE_DisableSRTPSend(channelAudioId)) {
            AppLog.e("ave_VoE_DisableSRTPSend failed, but continue...");
        }

        if (0 > av.ave_VoE_DisableSRTPRecv(channelAudioId)) {
            AppLog.e("ave_VoE_DisableSRTPRecv failed, but continue...");
        }

        if (0 > av.ave_VoE_DeleteChannel(channelAudioId)) {
            AppLog.e("ave_VoE_DeleteChannel failed, but continue...");
        }

        AppLog.i("stop audio, channel = " + channelAudioId + "; callId = " + callId);

        // With release false the slot keeps its callId and status bits although the native channel
        // is gone, so findChannel still returns it; callers that reuse the callId rely on the
        // stop-and-release at the top of startAudio and startVideo.
        if (release) {
            Call call = findCall(callId);

            if (null != call) {
                resetCall(call);
            }

            resetChannel(channel);
        }

        return 0;
    }

    /**
     * Returns the new native audio channel id (non-negative) or -1. On success the first free slot
     * is bound to callId with status bit 1, and a call record stores the media params.
     */
    public int startAudio(int callId, MediaParamsWrap mediaParams) {
        if (callId < 0 || null == mediaParams) {
            AppLog.e("Bad parameters");
            return -1;
        }

        // Any slot already holding this callId is torn down with release, so its slot is free
        // before a new one is claimed.
        if (null != findChannel(callId)) {
            stopVideo(callId, true);
        }

        AudioParams audioParams = new AudioParams();
        {
            audioParams.remoteAddr = mediaParams.getRemote_ipaddr();
            audioParams.localPort = mediaParams.getLocal_rtp_port();
            audioParams.remotePort = mediaParams.getRemote_rtp_port();
            audioParams.codecName = mediaParams.getDec_name();
            audioParams.rxPt = mediaParams.getDec_payload();
            audioParams.ptime = mediaParams.getCodec_rate();
            audioParams.ecMode = mediaParams.getEcho_cancellation();

            // Any non-zero CNG flag becomes 96 and zero stays 0; this value goes to the engine as
            // the CNG argument of the send codec.
            if (0 != mediaParams.getCng()) {
                audioParams.cng = 96;
            } else {
                audioParams.cng = 0;
            }

            audioParams.vad = mediaParams.getVad();
            audioParams.agcSend = mediaParams.getAgc_send();
            audioParams.agcRecv = mediaParams.getAgc_recv();
            audioParams.agcTarget = mediaParams.getAgc_target();
            audioParams.filtForgetFactor = mediaParams.getFilter_forget_factor();
            audioParams.preview = mediaParams.getPreview();
            audioParams.sendrecv = mediaParams.getSend_recv();
        }

        // Created before codec and slot checks, so each failure path below deletes this channel
        // before returning -1.
        int channelAudioId = av.ave_VoE_CreateChannel();

        String decName = audioParams.codecName;
        int decPayload = audioParams.rxPt;
        AudioCodecParams codecParams = null;

        if (null != decName) {
            // Matches on name or payload, whichever comes first in table order. For example,
            // decName "G729" with payload 8 matches PCMA at index 0 by payload before G729 is
            // reached.
            for (AudioCodecParams params : mCodecParams) {
                if (decName.equals(params.name) || decPayload == params.payload) {
                    codecParams = params;
                    break;
                }
            }
        } else {
            AppLog.e("Bad parameters");
        }

        if (null == codecParams) {
            AppLog.e("codecParams is null, decName = " + decName + ", decPayload = " + decPayload);
            av.ave_VoE_DeleteChannel(channelAudioId);
            return -1;
        }

        // The ptime must lie within the codec's range; for G729 (20 to 80) a requested 100 becomes
        // 20, and for iLBC any value other than 20 becomes 20.
        if (audioParams.ptime < codecParams.minPtime || audioParams.ptime > codecParams.maxPtime) {
            AppLog.w("Invalid ptime " + audioParams.ptime + "; Adjust it to " + codecParams.minPtime);
            audioParams.ptime = codecParams.minPtime;
        }

        NetEQParams params = new NetEQParams();
        params.setBufLvFFBase(audioParams.filtForgetFactor);
        if (av.ave_VoE_SetNetEQParams(params) < 0) {
            AppLog.e("ave_VoE_SetNetEQParams failed, but continue...");
        }

        /***************************************************************************************
         * ave_VoE_GetSpkeakerVolume(): Speaker volume
         ***************************************************************************************/
        int vol = av.ave_VoE_GetSpkeakerVolume();
        if (vol < 50) {// fall back to a fixed level when the reported volume is too low
            vol = 180;
        }
        AppLog.i("Get Speaker volume level is " + vol);
        if (av.ave_VoE_SetSpkeakerVolume(vol) < 0) {
            AppLog.e("ave_VoE_SetSpkeakerVolume failed, but continue...");
        }

        if (av.ave_VoE_SetSendDestination(channelAudioId, audioParams.remotePort, audioParams.remoteAddr) < 0) {
            AppLog.e("ave_VoE_SetRxAGCStatus failed, but continue...");
        }

        // Send and receive codecs are both taken from the matched table entry, so both directions
        // use the same name, payload, clock rate and ptime.
        if (0 != av.ave_VoE_SetSendCodecExt(channelAudioId, codecParams.name, codecParams.payload, codecParams.freq, audioParams.ptime, -1, 1, audioParams.cng, audioParams.vad)) {
            AppLog.e("ave_VoE_SetRxAGCStatus failed, but continue...");
        }

        if (av.ave_VoE_SetRecDynamicCodec(channelAudioId, codecParams.name, codecParams.payload, codecParams.freq, audioParams.ptime, -1, 1) < 0) {
            AppLog.e("ave_VoE_SetRecDynamicCodec failed, but continue...");
        }

        if (av.ave_VoE_SetLocalReceiver(channelAudioId, audioParams.localPort) < 0) {
            AppLog.e("ave_VoE_SetLocalReceiver failed, but continue...");
        }

        if (av.ave_VoE_StartListen(channelAudioId) < 0) {
            AppLog.e("ave_VoE_StartListen failed, but continue...");
        }

        // Echo cancellation, AGC and noise suppression are engine-wide calls without a channel id,
        // so each new call resets them for all channels.
        if (av.ave_VoE_SetECStatus(audioParams.ecMode, 3) < 0) {
            AppLog.e("ave_VoE_SetRxAGCStatus failed, but continue...");
        }

        if (av.ave_VoE_SetAGCStatus(audioParams.agcSend) < 0) {
            AppLog.e("ave_VoE_SetRxAGCStatus failed, but continue...");
        }

        if (av.ave_VoE_SetRxAGCStatus(channelAudioId, audioParams.agcRecv, audioParams.agcTarget) < 0) {
            AppLog.e("ave_VoE_SetRxAGCStatus failed, but continue...");
        }

        if (av.ave_VoE_SetNSStatus(sipConstants.TRUE) < 0) { // set default to TRUE
            AppLog.e("ave_VoE_SetNSStatus failed, but continue...");
        }

        if (av.ave_VoE_SetDtmfPlayoutStatus(channelAudioId, sipConstants.TRUE) < 0) {
            AppLog.e("ave_VoE_SetDtmfPlayoutStatus failed, but continue...");
        }

        // Send and playout start only for a normal call; in preview mode, or when sendrecv is 3,
        // the channel listens but neither sends nor plays out until setMute or another caller
        // starts sending.
        if (sipConstants.TRUE != audioParams.preview && audioParams.sendrecv != 3) {
            if (0 > av.ave_VoE_StartSend(channelAudioId)){
                AppLog.e("ave_VoE_StartPlayout failed, but continue...");
            }

            if (0 > av.ave_VoE_StartPlayout(channelAudioId)){
                AppLog.e("ave_VoE_StartPlayout failed, but continue...");
            }
        }

        // The first slot with status 0 is taken. With all four busy, the native channel is deleted
        // and -1 returned.
        Channel channel = null;
        if (null != mChannels) {
            for (Channel item : mChannels) {
                if (0 == item.status) {
                    channel = item;
                    break;
                }
            }
        } else {
            AppLog.e("Bad init, mChannels is null");
        }

        if (null == channel) {
            AppLog.e("Get free channel failed");
            av.ave_VoE_DeleteChannel(channelAudioId);
            return -1;
        }
        int ret = av.ave_VoE_SetCallback(channelAudioId);

        if (ret < 0){
            AppLog.e("ave_VoE_SetCallback failed, but continue...");
        }

        channel.channelAudioId = channelAudioId;
        channel.callId = callId;
        // The slot is bound only after all native setup succeeds or is logged. OR-ing keeps any
        // bits already set, though a free slot starts at 0.
        channel.status |= 1;
        Call call = findCall(callId);

        // An existing record for callId is reused; otherwise the first free one is taken. When
        // none is free, -1 is returned while the channel slot stays bound to callId.
        if (null == call) {
            call = findFreeCall();
            if (null == call) {
                AppLog.e("Get call failed");
                return -1;
            }
        }
        call.callId = callId;
        call.mediaParams = mediaParams;

        AppLog.i("start audio, audio channel = " + channelAudioId + "; callId = " + callId);

        // startVideo passes this id to ave_ViE_CreateChannel to link the video channel to this
        // audio channel.
        return channelAudioId;
    }

    /**
     * Loads the system default ringtone, then replaces it when a non-empty path is given. If the
     * custom URI yields no ringtone, the method returns -1 with no fallback to the default.
     */
    public final int playRingtone(String path) {
        if (null == context) {
            AppLog.e("Un init this model");
            return -1;
        }

        Uri ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI;

        mRingtone = RingtoneManager.getRingtone(context, ringtoneUri);

        if (null != path && !path.isEmpty()) {
            mRingtone = RingtoneManager.getRingtone(context, Uri.parse(path));
        }

        if (null == mRingtone) {
            return -1;
        }

        AppLog.i("Play ringtone, uri is " + ringtoneUri);

        // Plays on the ring stream, so the ringer volume applies rather than the call volume.
        mRingtone.setStreamType(AudioManager.STREAM_RING);
        mRingtone.play();

        return 0;
    }

    /**
     * The ring could not be played through the media player; plays it as a Ringtone instead.
     */
    public final int onRingPlayFailed(String uri) {
        return playRingtone(uri);
    }

    /**
     * Returns the first slot whose callId matches. Free slots hold -1, so findChannel(-1) returns
     * a free slot; callers guard against negative ids for that reason.
     */
    public final Channel findChannel(int callId) {
        if (null == mChannels) {
            AppLog.e("Bad init, mChannels is null");
            return null;
        }

        for (Channel channel : mChannels) {
            if (callId == channel.callId) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Same lookup as findChannel over the monitor pool, with the same -1 behaviour.
     */
    public final Channel findMonitorChannel(int callId) {
        if (null == mMonitorChannels) {
            AppLog.e("Bad init, mMonitorChannels is null");
            return null;
        }

        for (Channel channel : mMonitorChannels) {
            if (callId == channel.callId) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Defines the free state that startAudio looks for: no native ids, callId -1, status 0, and no
     * fake-camera source.
     */
    public final int resetChannel(Channel channel) {
        if (null == channel) {
            AppLog.e("Bad parameters");
            return -1;
        }

        channel.channelAudioId = -1;
        channel.channelVideoId = -1;
        channel.callId = -1;
        channel.status = 0;
        channel.useFakeCamera = false;
        channel.fakeCameraFd = -1;

        return 0;
    }

    public final int resetChannels(Channel[] channels) {
        if (null == channels) {
            AppLog.e("Bad parameters");
            return -1;
        }

        for (Channel channel : channels) {
            resetChannel(channel);
        }

        return 0;
    }

    /**
     * Clears only callId and keeps the ids and status; it does not check for null elements, so the
     * array must already be filled by initChannels.
     */
    public final int resetChannelCalls(Channel[] channels) {
        if (null == channels) {
            AppLog.e("Bad parameters");
            return -1;
        }

        for (Channel channel : channels) {
            channel.callId = -1;
        }

        return 0;
    }

    /**
     * A record with callId -1 is what findFreeCall treats as free.
     */
    public final int resetCall(Call call) {
        if (null == call) {
            return -1;
        }

        call.callId = -1;
        call.mediaParams = null;
        call.viewsParams = null;

        return 0;
    }

    /**
     * Fills whichever array is passed.
     */
    public final int initChannels(Channel[] channels) {
        if (null == channels) {
            return -1;
        }

        // Each element gets a new Channel, even if the array already held one, and is then set to
        // the free state.
        for (int index = 0; index < channels.length; index++) {
            channels[index] = new Channel();
            resetChannel(channels[index]);
        }

        return 0;
    }

    public final int initCalls(Call[] calls) {
        if (null == calls) {
            return -1;
        }

        for (int index = 0; index < calls.length; index++) {
            calls[index] = new Call();
            resetCall(calls[index]);
        }

        return 0;
    }

    /**
     * Returns the first record whose callId matches, so findCall(-1) returns a free record;
     * stopVideo's stop-all loop filters that case out.
     */
    public final Call findCall(int callId) {
        if (null == mCalls) {
            AppLog.e("Bad init, mCalls is null");
            return null;
        }

        for (Call call : mCalls) {
            if (callId == call.callId) {
                return call;
            }
        }

        return null;
    }

    /**
     * Returns the first record with callId -1, or null when all four are in use.
     */
    public final Call findFreeCall() {
        if (null == mCalls) {
            AppLog.e("Bad init, mCalls is null");
            return null;
        }

        for (Call call : mCalls) {
            if (-1 == call.callId) {
                return call;
            }
        }

        return null;
    }

    /**
     * Reuses the cached view unless recreate is set. The view sits on top of the window with a
     * translucent surface, so it can overlay the remote video.
     */
    public SurfaceView getLocalRenderer(boolean recreate) {
        if (null == context) {
            return null;
        }

        if (null == mLocalRenderer || recreate) {
            mLocalRenderer = ViERenderer.CreateLocalRenderer(context);
            mLocalRenderer.setZOrderOnTop(true);
            mLocalRenderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        return mLocalRenderer;
    }

    /**
     * Valid indexes are 0 to 3, matching the four-element array created on first use; other
     * indexes return null.
     */
    public SurfaceView getRemoteRenderer(int index, boolean recreate, int tag) {
        if (null == context || 0 > index || 4 <= index) {
            return null;
        }

        if (null == mRemoteRenderers) {
            mRemoteRenderers = new SurfaceView[4];
        }

        if (null == mRemoteRenderers[index] || recreate) {
            // Only the first creation while mRenderTag is -1 records the tag; later creations keep
            // that first tag.
            if (mRenderTag < 0) {
                mRenderTag = tag;
            }
            mRemoteRenderers[index] = ViERenderer.CreateRenderer(context, true);

            mRemoteRenderers[index].getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mRemoteRenderers[index].setFocusable(true);
            // Sets the view id to its slot index and the tag to the caller's tag, so both can be
            // read back from the view.
            mRemoteRenderers[index].setId(index);
            mRemoteRenderers[index].setTag(tag);
        }

        return mRemoteRenderers[index];
    }

    /**
     * Maps negotiated media params onto engine video settings, filling defaults where the params
     * give none; returns null only for null input.
     */
    public final VideoParams buildVideoParams(MediaParamsWrap mediaParams) {
        if (null == mediaParams) {
            return null;
        }

        VideoParams videoParams = new VideoParams();
        {
            videoParams.localPort = mediaParams.getLocal_rtp_videoport();
            videoParams.remotePort = mediaParams.getRemote_rtp_videoport();
            videoParams.rxPt = mediaParams.getVideo_dec_payload();
            videoParams.txPt = mediaParams.getVideo_enc_payload();

            videoParams.remoteAddr = mediaParams.getRemote_ipaddr();
            videoParams.plName = mediaParams.getVideo_dec_name();
            videoParams.maxbitRate = mediaParams.getVideo_max_br();

            // A non-positive maximum defaults to 2048. The minimum is 90 percent in integer
            // arithmetic: 2048 * 9 / 10 = 1843, and 1000 gives 900.
            if (videoParams.maxbitRate <= 0) {
                videoParams.maxbitRate = 2048;
            }
            videoParams.minbitRate = videoParams.maxbitRate * 9 / 10;
            // The initial bitrate is fixed at 512 and does not depend on the negotiated maximum,
            // so a maximum below 512 leaves the initial rate above it.
            videoParams.initbitRate = 512;

            int profileLevel = mediaParams.getProfile_level();

            // Maps the profile constant to a frame size; any unlisted value falls back to 640x480,
            // the same size as VGA.
            if (PROFILE_LEVEL.PROFILE_LEVEL_QCIF == profileLevel) {
                videoParams.width = 176;
                videoParams.height = 144;
            } else if (PROFILE_LEVEL.PROFILE_LEVEL_QVGA == profileLevel) {
                videoParams.width = 320;
                videoParams.height = 240;
            } else if (PROFILE_LEVEL.PROFILE_LEVEL_CIF == profileLevel) {
                videoParams.width = 352;
                videoParams.height = 288;
            } else if (PROFILE_LEVEL.PROFILE_LEVEL_VGA == profileLevel) {
                videoParams.width = 640;
                videoParams.height = 480;
            } else if (PROFILE_LEVEL.PROFILE_LEVEL_4CIF == profileLevel) {
                videoParams.width = 704;
                videoParams.height = 576;
            } else if (PROFILE_LEVEL.PROFILE_LEVEL_720P == profileLevel) {
                videoParams.width = 1280;
                videoParams.height = 720;
            } else {
                videoParams.width = 640;
                videoParams.height = 480;
            }

            videoParams.frameRate = mediaParams.getFramerate();
            // Camera number and rotation are fixed here and not read from the params; startVideo
            // applies degrees only when a real camera starts.
            videoParams.cameraNum = 1;
            videoParams.degrees = 270;
            videoParams.mtu = mediaParams.getMtu();
            videoParams.hwEncAccelerate = mediaParams.getHw_enc_accelerate();
            videoParams.hwDecAccelerate = mediaParams.getHw_dec_accelerate();

            // NACK is used only for H264; any other codec name gets 0 whatever the params request.
            videoParams.nack = "H264".equals(videoParams.plName) ? mediaParams.getNack() : 0;
            videoParams.tmmbr = mediaParams.getTmmbr();
            videoParams.colorEnh = mediaParams.getColor_enh();
            videoParams.imageQuality = mediaParams.getImage_quality();
            videoParams.package_mode = mediaParams.getPacketization_mode();
            videoParams.h264Profile = mediaParams.getH264_profile();
            // Maps the level code to an H.264 level number: 0 and 1 both give 1.0, 5 gives 2.0,
            // and 14 gives 5.0.
            switch (mediaParams.getH264_level()) {
                case 0:
                case 1:
                    videoParams.h264Level = 1.0f;
                    break;
                case 2:
                    videoParams.h264Level = 1.1f;
                    break;
                case 3:
                    videoParams.h264Level = 1.2f;
                    break;
                case 4:
                    videoParams.h264Level = 1.3f;
                    break;
                case 5:
                    videoParams.h264Level = 2.0f;
                    break;
                case 6:
                    videoParams.h264Level = 2.1f;
                    break;
                case 7:
                    videoParams.h264Level = 2.2f;
                    break;
                case 9:
                    videoParams.h264Level = 3.1f;
                    break;
                case 10:
                    videoParams.h264Level = 3.2f;
                    break;
                case 11:
                    videoParams.h264Level = 4.0f;
                    break;
                case 12:
                    videoParams.h264Level = 4.1f;
                    break;
                case 13:
                    videoParams.h264Level = 4.2f;
                    break;
                case 14:
                    videoParams.h264Level = 5.0f;
                    break;
                case 15:
                    videoParams.h264Level = 5.1f;
                    break;
                // Any code not listed, such as 8, 16 or a negative value, gets level 3.0, the same
                // value attach sets as the engine default.
                default:
                    videoParams.h264Level = 3.0f;
                    break;
            }
            videoParams.h264Idr = mediaParams.getH264_idr();
            videoParams.h264RateControl = mediaParams.getH264_ratecontrol();
            videoParams.preview = mediaParams.getPreview();
            videoParams.sendrecv = mediaParams.getSend_recv();
        }

        return videoParams;
    }
}
