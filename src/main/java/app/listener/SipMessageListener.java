/*
 * Four reportMessage overloads share a message code and two int arguments, and differ only in the
 * extra payload: none, a reason text, CALL_DATA or SIP_SMS.
 */
package app.listener;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_DATA;
import com.belvalix.mobile.libcommon.wrapper.jni.SIP_SMS;

/**
 * Receives the SIP stack's reports (MSG_S2P_TO_PHONE.*), forwarded by CbMobileIpc.
 */
public interface SipMessageListener {

    int reportMessage(int what, int arg1, int arg2);

    int reportMessage(int what, int arg1, int arg2, String reason);

    int reportMessage(int what, int arg1, int arg2, CALL_DATA callData);

    int reportMessage(int what, int callId, int accountId, SIP_SMS sipSms);
}
