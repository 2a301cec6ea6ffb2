/*
 * Read-only record of a monitor's media: all fields are private and only getters are declared,
 * with no setters or constructor, so nothing in this class assigns them and until code outside it
 * does, strings read null and numbers 0.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

/**
 * The media of an RTSP monitor as the RTSP client reports it.
 */
public class MonitorDataWrap {
    /**
     * One remote address serves both streams; the audio port pair, payload and decoder name
     * follow.
     */
    private String remote_ipaddr;
    private int local_rtp_audioport;
    private int remote_rtp_audioport;
    private int audio_payload;
    private String audio_dec_name;
    /**
     * Video fields: port pair, rate and level limits, packetization mode, decoder name and
     * payload.
     */
    private int local_rtp_videoport;
    private int remote_rtp_videoport;
    private int video_max_br;
    private int profile_level;
    private int packetization_mode;
    private int video_max_mbps;
    private int codec_rate;
    private String video_dec_name;
    private int video_payload;

    /**
     * Getters return the stored values as they are, with no checks or conversion.
     */
    public String getRemote_ipaddr() {
        return remote_ipaddr;
    }

    public int getLocal_rtp_audioport() {
        return local_rtp_audioport;
    }

    public int getRemote_rtp_audioport() {
        return remote_rtp_audioport;
    }

    public int getAudio_payload() {
        return audio_payload;
    }

    public String getAudio_dec_name() {
        return audio_dec_name;
    }

    public int getLocal_rtp_videoport() {
        return local_rtp_videoport;
    }

    public int getRemote_rtp_videoport() {
        return remote_rtp_videoport;
    }

    public int getVideo_max_br() {
        return video_max_br;
    }

    public int getProfile_level() {
        return profile_level;
    }

    public int getPacketization_mode() {
        return packetization_mode;
    }

    public int getVideo_max_mbps() {
        return video_max_mbps;
    }

    public int getCodec_rate() {
        return codec_rate;
    }

    public String getVideo_dec_name() {
        return video_dec_name;
    }

    public int getVideo_payload() {
        return video_payload;
    }
}
