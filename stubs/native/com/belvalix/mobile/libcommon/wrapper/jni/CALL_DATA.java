/*
 * Stand-in for the native SIP/media engine: the SWIG struct the SIP stack reports a call with.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

/**
 * Values sit in plain Java fields in this stub, unlike a SWIG proxy, whose getters and setters go
 * through JNI to the native C struct.
 */
public class CALL_DATA {
    private int aid;
    private int cid;
    private int status;
    private int type;
    private int flag;
    private int video_mode;
    private String remote_username;
    private String remote_displayname;
    private rl_time_val time;
    private VOICE_PARAMS voice;

    public int getAid() {
        return aid;
    }

    public void setAid(int value) {
        aid = value;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int value) {
        cid = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int value) {
        flag = value;
    }

    public int getVideo_mode() {
        return video_mode;
    }

    public void setVideo_mode(int value) {
        video_mode = value;
    }

    public String getRemote_username() {
        return remote_username;
    }

    public void setRemote_username(String value) {
        remote_username = value;
    }

    public String getRemote_displayname() {
        return remote_displayname;
    }

    public void setRemote_displayname(String value) {
        remote_displayname = value;
    }

    public rl_time_val getTime() {
        return time;
    }

    public void setTime(rl_time_val value) {
        time = value;
    }

    public VOICE_PARAMS getVoice() {
        return voice;
    }

    public void setVoice(VOICE_PARAMS value) {
        voice = value;
    }
}
