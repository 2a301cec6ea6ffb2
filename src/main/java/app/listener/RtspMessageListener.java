package app.listener;

import com.belvalix.mobile.libcommon.wrapper.struct.MonitorDataWrap;

/**
 * Receives the RTSP client's reports (RTSPC_WRAP_RECV_MSG.*), forwarded by RtspcWrap.
 */
public interface RtspMessageListener {

    int reportMessage(int what, int callId, int accountId, MonitorDataWrap monitorData);
}
