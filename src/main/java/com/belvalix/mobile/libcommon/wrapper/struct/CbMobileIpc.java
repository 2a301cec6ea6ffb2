/*
 * Lazily created singleton relaying the stack's reports to one replaceable listener; each
 * reportMessage overload forwards its arguments unchanged and returns the listener's answer.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

import app.listener.SipMessageListener;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_DATA;
import com.belvalix.mobile.libcommon.wrapper.jni.SIP_SMS;

/**
 * IPC callback handed to the SIP stack: passes each report on to the listener set with
 * setSipMessageListener, and answers -1 while none is set.
 */
public class CbMobileIpc implements SipMessageListener {
    public static CbMobileIpc instance = null;

    /**
     * Volatile, so a listener set on one thread is seen by reports arriving on another.
     */
    public volatile SipMessageListener listener = null;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CbMobileIpc getInstance() {
        if (instance == null) {
            instance = new CbMobileIpc();
        }
        return instance;
    }

    /**
     * Null is refused with -1 and the current listener is kept; otherwise the new one replaces it
     * and 0 is returned.
     */
    public int setSipMessageListener(SipMessageListener listener) {
        if (listener == null) {
            return -1;
        }
        this.listener = listener;
        return 0;
    }

    @Override
    public int reportMessage(int what, int arg1, int arg2) {
        // Read once into a local so the check and the call see the same listener even if it is
        // swapped meanwhile.
        SipMessageListener current = listener;
        return current == null ? -1 : current.reportMessage(what, arg1, arg2);
    }

    @Override
    public int reportMessage(int what, int arg1, int arg2, String reason) {
        SipMessageListener current = listener;
        return current == null ? -1 : current.reportMessage(what, arg1, arg2, reason);
    }

    @Override
    public int reportMessage(int what, int arg1, int arg2, CALL_DATA callData) {
        SipMessageListener current = listener;
        return current == null ? -1 : current.reportMessage(what, arg1, arg2, callData);
    }

    @Override
    public int reportMessage(int what, int callId, int accountId, SIP_SMS sipSms) {
        SipMessageListener current = listener;
        return current == null ? -1 : current.reportMessage(what, callId, accountId, sipSms);
    }
}
