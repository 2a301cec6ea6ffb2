/*
 * Stand-in for the native SIP/media engine: the audio/video engine (JNI class av). It moves no
 * media; it hands out channel ids (the lowest free one, as the engine reuses deleted channels),
 * a camera id and play-file handles, and records the DTMF digits it is asked to send in sentDtmf
 * and each voice channel's last mute setting in muted.
 * Every other call succeeds (0).
 */
package org.media.engine;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class av {

    /**
     * One DTMF digit sent on a voice channel (digit 0-9, 10 for '*', 11 for '#').
     */
    public static final class Dtmf {
        public final int channel;
        public final int digit;
        public final int payload;
        public final int outband;

        Dtmf(int channel, int digit, int payload, int outband) {
            this.channel = channel;
            this.digit = digit;
            this.payload = payload;
            this.outband = outband;
        }
    }

    public static final List<Dtmf> sentDtmf = Collections.synchronizedList(new ArrayList<Dtmf>());

    public static final Map<Integer, Boolean> muted = new ConcurrentHashMap<Integer, Boolean>();

    private static final BitSet voiceChannels = new BitSet();
    private static final BitSet videoChannels = new BitSet();
    private static int lastPlayFile = -1;
    private static Callback callback = null;

    // ---- engine ---------------------------------------------------------------------------------

    public static int ave_native_init() {
        return 0;
    }

    public static int ave_init(int mode) {
        return 0;
    }

    public static synchronized void setCallbackObject(Callback callbackObject) {
        callback = callbackObject;
    }

    // ---- voice engine ---------------------------------------------------------------------------

    public static int ave_VoE_Create(Object javaVM, Object env, Context context) {
        return 0;
    }

    public static int ave_VoE_Init() {
        return 0;
    }

    public static synchronized int ave_VoE_CreateChannel() {
        int channel = voiceChannels.nextClearBit(0);
        voiceChannels.set(channel);
        return channel;
    }

    public static synchronized int ave_VoE_DeleteChannel(int channel) {
        if (channel < 0 || !voiceChannels.get(channel)) {
            return -1;
        }
        voiceChannels.clear(channel);
        return 0;
    }

    public static int ave_VoE_SetNetEQParams(NetEQParams params) {
        return 0;
    }

    public static int ave_VoE_GetSpkeakerVolume() {
        // Always 200, whatever ave_VoE_SetSpkeakerVolume was last given, since that setter ignores
        // its volume in this stub; the engine's getter reports the device's current playout level.
        return 200;
    }

    public static int ave_VoE_SetSpkeakerVolume(int volume) {
        return 0;
    }

    public static int ave_VoE_SetLoudspeakerStatus(int enable) {
        return 0;
    }

    public static int ave_VoE_SetSendDestination(int channel, int port, String address) {
        return 0;
    }

    public static int ave_VoE_SetSendCodecExt(int channel, String name, int payload, int frequency, int ptime, int rate, int channels, int cng, int vad) {
        return 0;
    }

    public static int ave_VoE_SetRecDynamicCodec(int channel, String name, int payload, int frequency, int ptime, int rate, int channels) {
        return 0;
    }

    public static int ave_VoE_SetLocalReceiver(int channel, int port) {
        return 0;
    }

    public static int ave_VoE_StartListen(int channel) {
        return 0;
    }

    public static int ave_VoE_StopListen(int channel) {
        return 0;
    }

    public static int ave_VoE_SetECStatus(int mode, int level) {
        return 0;
    }

    public static int ave_VoE_SetAGCStatus(int mode) {
        return 0;
    }

    public static int ave_VoE_SetRxAGCStatus(int channel, int enable, int target) {
        return 0;
    }

    public static int ave_VoE_SetNSStatus(int enable) {
        return 0;
    }

    public static int ave_VoE_SetDtmfPlayoutStatus(int channel, int enable) {
        return 0;
    }

    public static int ave_VoE_StartSend(int channel) {
        return 0;
    }

    public static int ave_VoE_StopSend(int channel) {
        return 0;
    }

    public static int ave_VoE_StartPlayout(int channel) {
        return 0;
    }

    public static int ave_VoE_StopPlayout(int channel) {
        return 0;
    }

    public static int ave_VoE_StopRecording(int channel) {
        return 0;
    }

    public static int ave_VoE_DisableSRTPSend(int channel) {
        return 0;
    }

    public static int ave_VoE_DisableSRTPRecv(int channel) {
        return 0;
    }

    public static int ave_VoE_SetCallback(int channel) {
        return 0;
    }

    public static int ave_VoE_SetMute(int channel, int mute) {
        muted.put(channel, mute != 0);
        return 0;
    }

    public static int ave_VoE_ToneStop() {
        return 0;
    }

    public static int ave_VoE_SendDtmf(int channel, int digit, int payload, int outband) {
        sentDtmf.add(new Dtmf(channel, digit, payload, outband));
        return 0;
    }

    // ---- video engine ---------------------------------------------------------------------------

    public static int ave_ViE_Create(Object javaVM, Context context) {
        return 0;
    }

    public static synchronized int ave_ViE_CreateChannel(int voiceChannel) {
        int channel = videoChannels.nextClearBit(0);
        videoChannels.set(channel);
        return channel;
    }

    public static synchronized int ave_ViE_DeleteChannel(int channel) {
        if (channel < 0 || !videoChannels.get(channel)) {
            return -1;
        }
        videoChannels.clear(channel);
        return 0;
    }

    public static int ave_ViE_SetH264Param(int idr, float level, int profile, int rateControl) {
        return 0;
    }

    public static int ave_ViE_DynamicRateControl(int enable, int minFrameRate, int maxFrameRate) {
        return 0;
    }

    public static int ave_ViE_SetRPSI(int enable) {
        return 0;
    }

    public static int ave_ViE_SetVideoQuality(int quality) {
        return 0;
    }

    public static int ave_ViE_Resolution(int resolution) {
        return 0;
    }

    public static int ave_ViE_SetErrorCancel(int enable) {
        return 0;
    }

    public static int ave_ViE_H264PackageMode(int mode) {
        return 0;
    }

    public static int ave_ViE_SetSendDestination(int channel, int port, String address) {
        return 0;
    }

    public static int ave_ViE_SetLocalReceiver(int channel, int port) {
        return 0;
    }

    public static int ave_ViE_AddRemoteRenderer(int channel, SurfaceView view) {
        return 0;
    }

    public static int ave_ViE_removeRemoteRenderer(int channel) {
        return 0;
    }

    public static int ave_ViE_EnableNACK(int channel, int enable) {
        return 0;
    }

    public static int ave_ViE_EnablePLI(int channel, int enable) {
        return 0;
    }

    public static int ave_ViE_SetKeyFrameRequestMethod(int channel, int method) {
        return 0;
    }

    public static int ave_ViE_SetTMMBRStatus(int channel, int enable) {
        return 0;
    }

    public static int ave_ViE_SetRembStatus(int channel, int sender, int receiver) {
        return 0;
    }

    public static int ave_ViE_SetMtu(int channel, int mtu) {
        return 0;
    }

    public static int ave_ViE_EnableColorEnhancement(int channel, int enable) {
        return 0;
    }

    public static int ave_ViE_SetExternalDecoder(int channel, int payload, String name, int initBitRate, int maxBitRate, int minBitRate, int width, int height, int frameRate, int hwAccelerate) {
        return 0;
    }

    public static int ave_ViE_SetExternalEncoder(int channel, int payload, String name, int initBitRate, int maxBitRate, int minBitRate, int width, int height, int frameRate, int hwAccelerate) {
        return 0;
    }

    public static int ave_ViE_StartRender(int channel) {
        return 0;
    }

    public static int ave_ViE_StopRender(int channel) {
        return 0;
    }

    public static int ave_ViE_StartReceive(int channel) {
        return 0;
    }

    public static int ave_ViE_StopReceive(int channel) {
        return 0;
    }

    public static int ave_ViE_StartSend(int channel) {
        return 0;
    }

    public static int ave_ViE_StopSend(int channel) {
        return 0;
    }

    public static int ave_ViE_SetCallback(int channel) {
        return 0;
    }

    public static int ave_ViE_SendIFrame(int channel) {
        return 0;
    }

    public static int ave_ViE_GetCameraOrientation(int camera) {
        // Gives 270 for every camera id, ignoring the argument, whereas the engine reports each
        // camera's own mounting orientation.
        return 270;
    }

    /**
     * Returns the id of the started camera (the device has one camera, id 0).
     */
    public static int ave_ViE_StartCamera(int channel, int camera) {
        return 0;
    }

    public static int ave_ViE_StopCamera(int cameraId, int release) {
        return 0;
    }

    public static int ave_ViE_SetRotation(int cameraId, int degrees) {
        return 0;
    }

    public static int ave_ViE_DisconectCamera(int channel) {
        return 0;
    }

    public static synchronized int ave_ViE_StartPlayFile(String path, int channel, int loop) {
        // Handles count up from 0 and are never reused, and the file at path is neither opened nor
        // checked, so a missing file still gets a handle here where the engine's play-file call
        // would fail.
        return ++lastPlayFile;
    }

    public static int ave_ViE_StopPlayFile(int file) {
        return 0;
    }
}
