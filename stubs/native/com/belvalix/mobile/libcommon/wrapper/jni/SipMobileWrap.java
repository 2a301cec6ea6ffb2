/*
 * Stand-in for the native SIP/media engine: the SIP stack behind the SWIG proxy SipMobileWrap.
 * Like the native stack it answers on one thread of its own ("sip-stack"), never inside the call
 * that queued the message:
 *   CONFIG_CHANGED for an account line: reads the account back through the config callback,
 *       writes the line state (CFG_ID_STATUS, STATUS_KEY_ACCOUNT_01 + line) and reports REG_STATUS;
 *   INVITE: TRYING, then ESTABLISHED (the intercom picks up at once, unless picksUp is off);
 *   ANSWER of a known incoming call: ESTABLISHED;
 *   HANGUP (known, unknown or -1), NETWORK_CHANGED, READ_CALL, RINGING: nothing is reported.
 * The intercom's side of a call (an incoming call, a remote hang-up) is set off from outside
 * through the static methods at the end.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

import com.belvalix.mobile.libcommon.wrapper.struct.CbDevctrlWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileIpc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SipMobileWrap {

    private static final ExecutorService STACK_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sip-stack");
        thread.setDaemon(true);
        return thread;
    });

    // Incoming calls get ids above the range the phone side hands out for its own calls.
    private static final AtomicInteger lastIncomingCallId = new AtomicInteger(sipConstants.CALL_ID_PHONE_END);

    // SDP direction "sendrecv" (3 would keep the phone side from sending).
    private static final int SEND_RECV = 4;

    private static volatile SipMobileWrap current = null;

    /**
     * The intercom's side: whether it picks up the phone's calls (off: they stay TRYING).
     */
    public static volatile boolean picksUp = true;

    /**
     * A call the stack knows: its line, its video mode and the other party.
     */
    private static final class SipCall {
        final int accountId;
        final int videoMode;
        final String userName;
        final String displayName;

        SipCall(int accountId, int videoMode, String userName, String displayName) {
            this.accountId = accountId;
            this.videoMode = videoMode;
            this.userName = userName;
            this.displayName = displayName;
        }
    }

    private final Map<Integer, SipCall> calls = new ConcurrentHashMap<>();
    private volatile CbMobileIpc ipc = null;
    private volatile ICbMobileConfig config = null;

    public int jniInit() {
        current = this;
        return 0;
    }

    public int registerCB(CbMobileIpc ipc, CbDevctrlWrap devctrl, ICbMobileConfig config, Object reserved) {
        this.ipc = ipc;
        this.config = config;
        return 0;
    }

    public int start() {
        return 0;
    }

    public int addMsg(int msg, int arg1, int arg2) {
        int keyword = msg & ((1 << sipConstants.MSG_ACCOUNT_ID_BITOFFSET) - 1);
        int accountId = msg >>> sipConstants.MSG_ACCOUNT_ID_BITOFFSET;

        if (keyword == MSG_PHONE_TO_SIP.MSG_P2S_CONFIG_CHANGED) {
            // arg1 is the account's config section; the direct-IP line needs no registration.
            if (accountId < sipConstants.SIP_ACCOUNT_NUM_MAX && accountId != sipConstants.SIP_ACCOUNT_ID_DIRECTIP) {
                STACK_THREAD.execute(() -> register(accountId, arg1));
            }
        } else if (keyword == MSG_PHONE_TO_SIP.MSG_P2S_ANSWER) {
            // arg1 is the call id, arg2 the video mode the phone side answers with.
            SipCall ringing = calls.get(arg1);
            if (ringing != null) {
                SipCall answered = new SipCall(ringing.accountId, arg2, ringing.userName, ringing.displayName);
                calls.put(arg1, answered);
                STACK_THREAD.execute(() -> report(MSG_S2P_TO_PHONE.MSG_S2P_ESTABLISHED_CALL, arg1, answered));
            }
        } else if (keyword == MSG_PHONE_TO_SIP.MSG_P2S_HANGUP) {
            // arg1 is the call id. The call ends here; a report still queued for it is dropped.
            calls.remove(arg1);
        }
        return 0;
    }

    public int addMsg(int msg, int cid, int flag, INVITE_DATA invite) {
        int keyword = msg & ((1 << sipConstants.MSG_ACCOUNT_ID_BITOFFSET) - 1);
        int accountId = msg >>> sipConstants.MSG_ACCOUNT_ID_BITOFFSET;
        if (keyword != MSG_PHONE_TO_SIP.MSG_P2S_INVITE || invite == null) {
            return -1;
        }

        SipCall call = new SipCall(accountId, invite.getNVideoMode(), invite.getSzCallNum(), invite.getSzCallNum());
        calls.put(cid, call);
        STACK_THREAD.execute(() -> {
            report(MSG_S2P_TO_PHONE.MSG_S2P_TRYING, cid, call);
            if (picksUp) {
                report(MSG_S2P_TO_PHONE.MSG_S2P_ESTABLISHED_CALL, cid, call);
            }
        });
        return 0;
    }

    private void register(int line, int section) {
        ICbMobileConfig cfg = config;
        if (cfg == null) {
            return;
        }
        boolean enabled = cfg.getInt(section, sipConstants.ACCOUNT_KEY_GENERAL_ENABLE, sipConstants.FALSE) == sipConstants.TRUE;
        String userName = cfg.getString(section, sipConstants.ACCOUNT_KEY_GENERAL_USERNAME, null);
        String server = cfg.getString(section, sipConstants.ACCOUNT_KEY_SIP_SERVER, null);
        boolean registered = enabled && userName != null && !userName.isEmpty() && server != null && !server.isEmpty();

        int state = registered ? LINE_STATE.LINE_STATE_REGISTERED : LINE_STATE.LINE_STATE_UNKNOW;
        cfg.setInt(sipConstants.CFG_ID_STATUS, sipConstants.STATUS_KEY_ACCOUNT_01 + line, state);
        CbMobileIpc listener = ipc;
        if (listener != null) {
            listener.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_REG_STATUS, line, state);
        }
    }

    /**
     * Reports the call unless it has ended (or been answered anew) since the report was queued.
     */
    private void report(int what, int callId, SipCall call) {
        CbMobileIpc listener = ipc;
        if (listener == null || calls.get(callId) != call) {
            return;
        }
        CALL_DATA callData = new CALL_DATA();
        callData.setAid(call.accountId);
        callData.setCid(callId);
        if (what == MSG_S2P_TO_PHONE.MSG_S2P_TRYING) {
            callData.setStatus(CALL_STATUS.CALL_STATUS_TRYING);
        }
        callData.setFlag(sipConstants.CALLDATA_FLAG_SHOW);
        callData.setVideo_mode(call.videoMode);
        callData.setRemote_username(call.userName);
        callData.setRemote_displayname(call.displayName);
        long now = System.currentTimeMillis();
        rl_time_val time = new rl_time_val();
        time.setSec((int) (now / 1000));
        time.setMsec((int) (now % 1000));
        callData.setTime(time);
        if (what == MSG_S2P_TO_PHONE.MSG_S2P_ESTABLISHED_CALL) {
            callData.setVoice(negotiate(call));
        }
        listener.reportMessage(what, callId, call.accountId, callData);
    }

    /**
     * The media both ends agreed on: the account's enabled audio and video codecs of highest
     * priority (as read through the config callback), the phone's RTP ports and the intercom's
     * address.
     */
    private VOICE_PARAMS negotiate(SipCall call) {
        ICbMobileConfig cfg = config != null ? config : new ICbMobileConfig();
        int section = sipConstants.CFG_ID_ACCOUNT_01 + call.accountId;

        String audioName = "PCMU";
        int audioPayload = 0;
        int audioPriority = Integer.MIN_VALUE;
        int audioStep = sipConstants.ACCOUNT_KEY_AUDIO01_ENABLE - sipConstants.ACCOUNT_KEY_AUDIO00_ENABLE;
        for (int slot = 0; slot <= 12; slot++) {
            int offset = slot * audioStep;
            if (cfg.getInt(section, sipConstants.ACCOUNT_KEY_AUDIO00_ENABLE + offset, sipConstants.FALSE) != sipConstants.TRUE) {
                continue;
            }
            String name = cfg.getString(section, sipConstants.ACCOUNT_KEY_AUDIO00_NAME + offset, null);
            int priority = cfg.getInt(section, sipConstants.ACCOUNT_KEY_AUDIO00_PRIORITY + offset, 0);
            if (name != null && priority > audioPriority) {
                audioPriority = priority;
                audioName = name;
                audioPayload = cfg.getInt(section, sipConstants.ACCOUNT_KEY_AUDIO00_PAYLOAD + offset, audioPayload);
            }
        }

        String videoName = "H264";
        int videoPayload = 96;
        int profileLevel = PROFILE_LEVEL.PROFILE_LEVEL_VGA;
        int packetizationMode = 1;
        int maxBitRate = 2048;
        int videoPriority = Integer.MIN_VALUE;
        int videoStep = sipConstants.ACCOUNT_KEY_VIDEO01_ENABLE - sipConstants.ACCOUNT_KEY_VIDEO00_ENABLE;
        for (int slot = 0; slot <= 1; slot++) {
            int offset = slot * videoStep;
            if (cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_ENABLE + offset, sipConstants.FALSE) != sipConstants.TRUE) {
                continue;
            }
            String name = cfg.getString(section, sipConstants.ACCOUNT_KEY_VIDEO00_NAME + offset, null);
            int priority = cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_PRIORITY + offset, 0);
            if (name != null && priority > videoPriority) {
                videoPriority = priority;
                videoName = name;
                videoPayload = cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_PAYLOAD + offset, videoPayload);
                profileLevel = cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_PROF_LEVEL + offset, profileLevel);
                packetizationMode = cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_PACK_MODE + offset, packetizationMode);
                maxBitRate = cfg.getInt(section, sipConstants.ACCOUNT_KEY_VIDEO00_MAXBR + offset, maxBitRate);
            }
        }

        int rtpPortMin = cfg.getInt(sipConstants.CFG_ID_NETWORK, sipConstants.NETWORK_KEY_RTPPORT_MIN, 20000);

        VOICE_PARAMS voice = new VOICE_PARAMS();
        voice.setRemote_ipaddr("127.0.0.1");
        voice.setLocal_rtp_port(rtpPortMin);
        voice.setRemote_rtp_port(rtpPortMin + 1000);
        voice.setDec_name(audioName);
        voice.setEnc_name(audioName);
        voice.setDec_payload(audioPayload);
        voice.setEnc_payload(audioPayload);
        voice.setCodec_rate(cfg.getInt(section, sipConstants.ACCOUNT_KEY_CALL_PTIME, 20));
        voice.setDtmf_payload(101);
        voice.setCng(cfg.getInt(sipConstants.CFG_ID_VOICE, sipConstants.VOICE_KEY_GENERAL_CNG, sipConstants.FALSE));
        voice.setVad(cfg.getInt(sipConstants.CFG_ID_VOICE, sipConstants.VOICE_KEY_GENERAL_VAD, sipConstants.FALSE));
        voice.setFilter_forget_factor(250);
        voice.setPreview(sipConstants.FALSE);
        voice.setSend_recv(SEND_RECV);

        voice.setVideo_mode(call.videoMode);
        voice.setLocal_rtp_videoport(rtpPortMin + 2);
        voice.setRemote_rtp_videoport(rtpPortMin + 1002);
        voice.setVideo_dec_name(videoName);
        voice.setVideo_enc_name(videoName);
        voice.setVideo_dec_payload(videoPayload);
        voice.setVideo_enc_payload(videoPayload);
        voice.setProfile_level(profileLevel);
        voice.setPacketization_mode(packetizationMode);
        voice.setVideo_max_br(maxBitRate);
        voice.setFramerate(30);
        voice.setMtu(1400);
        voice.setH264_profile(H264_PROFILE.BASE_PROFILE);
        voice.setH264_level(8);
        voice.setH264_idr(10);
        voice.setH264_ratecontrol(H264_RATE_CTRL.RATE_CRF);
        return voice;
    }

    // ---- the intercom's side, set off from outside (tests, the launcher) ------------------------

    /**
     * The intercom calls the phone's line 0. Returns the new call's id (above CALL_ID_PHONE_END),
     * or -1 while no stack runs.
     */
    public static int remoteIncomingCall(String userName, String displayName, int videoMode) {
        SipMobileWrap stack = current;
        if (stack == null) {
            return -1;
        }
        int callId = lastIncomingCallId.incrementAndGet();
        SipCall call = new SipCall(0, videoMode, userName, displayName);
        stack.calls.put(callId, call);
        STACK_THREAD.execute(() -> stack.report(MSG_S2P_TO_PHONE.MSG_S2P_INCOMING, callId, call));
        return callId;
    }

    /**
     * The intercom ends the call: FINISHED when reason is null, else FAILED with that reason.
     * Returns -1 for a call the stack does not know.
     */
    public static int remoteHangup(int callId, String reason) {
        SipMobileWrap stack = current;
        SipCall call = stack == null ? null : stack.calls.remove(callId);
        if (call == null) {
            return -1;
        }
        STACK_THREAD.execute(() -> {
            CbMobileIpc listener = stack.ipc;
            if (listener == null) {
                return;
            }
            if (reason == null) {
                listener.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_FINISHED_CALL, callId, call.accountId);
            } else {
                listener.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_FAILED_CALL, callId, call.accountId, reason);
            }
        });
        return 0;
    }

    /**
     * Whether the stack still holds the call (false once either side has hung up).
     */
    public static boolean hasCall(int callId) {
        SipMobileWrap stack = current;
        return stack != null && stack.calls.containsKey(callId);
    }

    /**
     * Waits until the stack's thread has sent every report queued so far.
     */
    public static void awaitIdle() {
        try {
            STACK_THREAD.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("SIP stack thread did not become idle", e);
        }
    }
}
