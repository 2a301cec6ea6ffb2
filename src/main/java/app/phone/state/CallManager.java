/*
 * Call control built on the SIP model and the phone-state holder. The constructor looks up both
 * singletons, phone-state changes go to PhoneStateHolder, and hang-ups are queued as SIP messages.
 * A null context leaves both references null, so setPhoneState and hangupCall then return -1.
 */
package app.phone.state;

import android.content.Context;

import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;

import app.log.AppLog;

/**
 * @desc call related funcs
 */
public class CallManager {

    public SipModelHolder sipModelHolder = null;
    public PhoneStateHolder phoneStateHolder = null;

    public static CallManager instance = null;

    public CallManager(Context context) {
        do {
            if (null == context) {
                break;
            }
            sipModelHolder = SipModelHolder.getInstance(context);
            phoneStateHolder = PhoneStateHolder.getInstance(context);
        } while (false);
    }

    /**
     * The first call fixes the instance. If that call had a null context, the cached object keeps
     * its null references, because the context is not checked here.
     */
    public static synchronized CallManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallManager(context);
        }

        return instance;
    }

    /**
     * Returns -1 only when the holder is missing; otherwise the holder's own result is dropped and
     * 0 is returned.
     */
    public int setPhoneState(int newState) {
        int result = -1;
        do {
            if (null == phoneStateHolder) {
                break;
            }
            phoneStateHolder.setPhoneState(newState);
            result = 0;
        } while (false);
        return result;
    }

    /**
     * Returns -1 if the SIP model is missing, otherwise the queue result. The account ID is packed
     * into the message word, while the call ID and 486 are passed as separate arguments.
     */
    public int hangupCall(int accountId, int callId) {
        int result = -1;
        do {
            if (null == sipModelHolder) {
                break;
            }
            AppLog.d("Hangup Call");
            // The message word is built before the model is checked, so the -1 returned for a
            // missing model comes after this step.
            int message = sipModelHolder.buildMsg(
                    MSG_PHONE_TO_SIP.MSG_P2S_HANGUP, accountId);
            if (null == sipModelHolder.sipModel) {
                break;
            }
            result = sipModelHolder.sipModel.addMsg(message,
                    callId,
                    486);
        } while (false);

        return result;
    }

}
