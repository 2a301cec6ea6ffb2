/*
 * Stand-in for the native SIP/media engine: the SWIG struct of a call's negotiated media (audio and video).
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

/**
 * Each member is a plain Java field in this stub, unlike a SWIG proxy, whose accessors read and
 * write the native C struct through JNI.
 */
public class VOICE_PARAMS {
    private String remote_ipaddr;
    private String dec_name;
    private String enc_name;
    private String video_enc_name;
    private String video_dec_name;
    private int local_rtp_port;
    private int remote_rtp_port;
    private int echo_cancellation;
    private int dec_payload;
    private int enc_payload;
    private int cng;
    private int vad;
    private int agc_send;
    private int agc_recv;
    private int agc_target;
    private int send_recv;
    private int filter_forget_factor;
    private int local_rtp_videoport;
    private int remote_rtp_videoport;
    private int video_max_br;
    private int profile_level;
    private int packetization_mode;
    private int video_max_mbps;
    private int codec_rate;
    private int video_enc_payload;
    private int video_dec_payload;
    private int dtmf_payload;
    private int video_mode;
    private int h264_idr;
    private int h264_level;
    private int h264_ratecontrol;
    private int h264_profile;
    private int hw_dec_accelerate;
    private int hw_enc_accelerate;
    private int nack;
    private int mtu;
    private int color_enh;
    private int image_quality;
    private int framerate;
    private int tmmbr;
    private int preview;

    public String getRemote_ipaddr() {
        return remote_ipaddr;
    }

    public void setRemote_ipaddr(String value) {
        remote_ipaddr = value;
    }

    public String getDec_name() {
        return dec_name;
    }

    public void setDec_name(String value) {
        dec_name = value;
    }

    public String getEnc_name() {
        return enc_name;
    }

    public void setEnc_name(String value) {
        enc_name = value;
    }

    public String getVideo_enc_name() {
        return video_enc_name;
    }

    public void setVideo_enc_name(String value) {
        video_enc_name = value;
    }

    public String getVideo_dec_name() {
        return video_dec_name;
    }

    public void setVideo_dec_name(String value) {
        video_dec_name = value;
    }

    public int getLocal_rtp_port() {
        return local_rtp_port;
    }

    public void setLocal_rtp_port(int value) {
        local_rtp_port = value;
    }

    public int getRemote_rtp_port() {
        return remote_rtp_port;
    }

    public void setRemote_rtp_port(int value) {
        remote_rtp_port = value;
    }

    public int getEcho_cancellation() {
        return echo_cancellation;
    }

    public void setEcho_cancellation(int value) {
        echo_cancellation = value;
    }

    public int getDec_payload() {
        return dec_payload;
    }

    public void setDec_payload(int value) {
        dec_payload = value;
    }

    public int getEnc_payload() {
        return enc_payload;
    }

    public void setEnc_payload(int value) {
        enc_payload = value;
    }

    public int getCng() {
        return cng;
    }

    public void setCng(int value) {
        cng = value;
    }

    public int getVad() {
        return vad;
    }

    public void setVad(int value) {
        vad = value;
    }

    public int getAgc_send() {
        return agc_send;
    }

    public void setAgc_send(int value) {
        agc_send = value;
    }

    public int getAgc_recv() {
        return agc_recv;
    }

    public void setAgc_recv(int value) {
        agc_recv = value;
    }

    public int getAgc_target() {
        return agc_target;
    }

    public void setAgc_target(int value) {
        agc_target = value;
    }

    public int getSend_recv() {
        return send_recv;
    }

    public void setSend_recv(int value) {
        send_recv = value;
    }

    public int getFilter_forget_factor() {
        return filter_forget_factor;
    }

    public void setFilter_forget_factor(int value) {
        filter_forget_factor = value;
    }

    public int getLocal_rtp_videoport() {
        return local_rtp_videoport;
    }

    public void setLocal_rtp_videoport(int value) {
        local_rtp_videoport = value;
    }

    public int getRemote_rtp_videoport() {
        return remote_rtp_videoport;
    }

    public void setRemote_rtp_videoport(int value) {
        remote_rtp_videoport = value;
    }

    public int getVideo_max_br() {
        return video_max_br;
    }

    public void setVideo_max_br(int value) {
        video_max_br = value;
    }

    public int getProfile_level() {
        return profile_level;
    }

    public void setProfile_level(int value) {
        profile_level = value;
    }

    public int getPacketization_mode() {
        return packetization_mode;
    }

    public void setPacketization_mode(int value) {
        packetization_mode = value;
    }

    public int getVideo_max_mbps() {
        return video_max_mbps;
    }

    public void setVideo_max_mbps(int value) {
        video_max_mbps = value;
    }

    public int getCodec_rate() {
        return codec_rate;
    }

    public void setCodec_rate(int value) {
        codec_rate = value;
    }

    public int getVideo_enc_payload() {
        return video_enc_payload;
    }

    public void setVideo_enc_payload(int value) {
        video_enc_payload = value;
    }

    public int getVideo_dec_payload() {
        return video_dec_payload;
    }

    public void setVideo_dec_payload(int value) {
        video_dec_payload = value;
    }

    public int getDtmf_payload() {
        return dtmf_payload;
    }

    public void setDtmf_payload(int value) {
        dtmf_payload = value;
    }

    public int getVideo_mode() {
        return video_mode;
    }

    public void setVideo_mode(int value) {
        video_mode = value;
    }

    public int getH264_idr() {
        return h264_idr;
    }

    public void setH264_idr(int value) {
        h264_idr = value;
    }

    public int getH264_level() {
        return h264_level;
    }

    public void setH264_level(int value) {
        h264_level = value;
    }

    public int getH264_ratecontrol() {
        return h264_ratecontrol;
    }

    public void setH264_ratecontrol(int value) {
        h264_ratecontrol = value;
    }

    public int getH264_profile() {
        return h264_profile;
    }

    public void setH264_profile(int value) {
        h264_profile = value;
    }

    public int getHw_dec_accelerate() {
        return hw_dec_accelerate;
    }

    public void setHw_dec_accelerate(int value) {
        hw_dec_accelerate = value;
    }

    public int getHw_enc_accelerate() {
        return hw_enc_accelerate;
    }

    public void setHw_enc_accelerate(int value) {
        hw_enc_accelerate = value;
    }

    public int getNack() {
        return nack;
    }

    public void setNack(int value) {
        nack = value;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int value) {
        mtu = value;
    }

    public int getColor_enh() {
        return color_enh;
    }

    public void setColor_enh(int value) {
        color_enh = value;
    }

    public int getImage_quality() {
        return image_quality;
    }

    public void setImage_quality(int value) {
        image_quality = value;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int value) {
        framerate = value;
    }

    public int getTmmbr() {
        return tmmbr;
    }

    public void setTmmbr(int value) {
        tmmbr = value;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int value) {
        preview = value;
    }
}
