/*
 * Builds an SDK-side copy of a VOICE_PARAMS by moving each value through its getter and the
 * matching setter of this subclass. A field with no line in the constructor is not carried over
 * and keeps the value the superclass constructor gives it.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

import com.belvalix.mobile.libcommon.wrapper.jni.VOICE_PARAMS;

/**
 * A call's media parameters: a full copy of the stack's VOICE_PARAMS that the SDK may adjust.
 */
public class MediaParamsWrap extends VOICE_PARAMS {

    /**
     * A null argument is accepted and yields an object with every field at its superclass default
     * instead of failing.
     */
    public MediaParamsWrap(VOICE_PARAMS voiceParams) {
        if (voiceParams != null) {
            // Address, codec names and RTP ports come first, then payload types and the audio
            // processing switches.
            setRemote_ipaddr(voiceParams.getRemote_ipaddr());
            setDec_name(voiceParams.getDec_name());
            setEnc_name(voiceParams.getEnc_name());
            setVideo_enc_name(voiceParams.getVideo_enc_name());
            setVideo_dec_name(voiceParams.getVideo_dec_name());
            setLocal_rtp_port(voiceParams.getLocal_rtp_port());
            setRemote_rtp_port(voiceParams.getRemote_rtp_port());
            setEcho_cancellation(voiceParams.getEcho_cancellation());
            setDec_payload(voiceParams.getDec_payload());
            setEnc_payload(voiceParams.getEnc_payload());
            setCng(voiceParams.getCng());
            setVad(voiceParams.getVad());
            setAgc_send(voiceParams.getAgc_send());
            setAgc_recv(voiceParams.getAgc_recv());
            setAgc_target(voiceParams.getAgc_target());
            setSend_recv(voiceParams.getSend_recv());
            setFilter_forget_factor(voiceParams.getFilter_forget_factor());
            // The rest carries video ports and limits, payloads including DTMF, the H.264 and
            // hardware acceleration options, and the picture and transport settings through to
            // preview.
            setLocal_rtp_videoport(voiceParams.getLocal_rtp_videoport());
            setRemote_rtp_videoport(voiceParams.getRemote_rtp_videoport());
            setVideo_max_br(voiceParams.getVideo_max_br());
            setProfile_level(voiceParams.getProfile_level());
            setPacketization_mode(voiceParams.getPacketization_mode());
            setVideo_max_mbps(voiceParams.getVideo_max_mbps());
            setCodec_rate(voiceParams.getCodec_rate());
            setVideo_enc_payload(voiceParams.getVideo_enc_payload());
            setVideo_dec_payload(voiceParams.getVideo_dec_payload());
            setDtmf_payload(voiceParams.getDtmf_payload());
            setVideo_mode(voiceParams.getVideo_mode());
            setH264_idr(voiceParams.getH264_idr());
            setH264_level(voiceParams.getH264_level());
            setH264_ratecontrol(voiceParams.getH264_ratecontrol());
            setH264_profile(voiceParams.getH264_profile());
            setHw_dec_accelerate(voiceParams.getHw_dec_accelerate());
            setHw_enc_accelerate(voiceParams.getHw_enc_accelerate());
            setNack(voiceParams.getNack());
            setMtu(voiceParams.getMtu());
            setColor_enh(voiceParams.getColor_enh());
            setImage_quality(voiceParams.getImage_quality());
            setFramerate(voiceParams.getFramerate());
            setTmmbr(voiceParams.getTmmbr());
            // A field added to VOICE_PARAMS needs its own pair here, or copies will hold its
            // default rather than the source's value.
            setPreview(voiceParams.getPreview());
        }
    }
}
