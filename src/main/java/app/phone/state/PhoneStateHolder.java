/*
 * Holds the phone state and one state per line under the inherited lock. Line IDs run from 0 to
 * SIP_ACCOUNT_NUM_MAX. Every line starts as LINE_STATE_UNKNOW and the phone starts as
 * PHONE_STATE_READY. All reads and writes go through the synchronized getters and setters below.
 */
package app.phone.state;

import android.content.Context;

import app.base.ContextHolder;

import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.PHONE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;

public class PhoneStateHolder extends ContextHolder {
    public static PhoneStateHolder instance = null;
    public int[] lineStates = null;
    public int phoneState = 0;

    public PhoneStateHolder(Context context) {
        super.attach(context);
        if (null == lineStates) {
            // One slot more than SIP_ACCOUNT_NUM_MAX makes index SIP_ACCOUNT_NUM_MAX itself valid;
            // a maximum of N gives N+1 entries.
            lineStates = new int[sipConstants.SIP_ACCOUNT_NUM_MAX + 1];
            for (int index = 0; index < lineStates.length; index++) {
                lineStates[index] = LINE_STATE.LINE_STATE_UNKNOW;
            }
        }
        phoneState = PHONE_STATE.PHONE_STATE_READY;
    }

    /**
     * A null context creates nothing, so this returns null until a call supplies a context.
     */
    public static synchronized PhoneStateHolder getInstance(Context context) {
        if (instance == null && null!=context) {
            instance = new PhoneStateHolder(context);
        }
        return instance;
    }

    public int getPhoneState() {
        synchronized (lock) {
            return phoneState;
        }
    }

    /**
     * Any value is stored without a check, and the result is 0.
     */
    public int setPhoneState(int newState) {
        synchronized (lock) {
            int result = -1;
            do {

                phoneState = newState;
                result = 0;
            } while (false);

            return result;
        }
    }

    public int getLineState(int lineID) {
        synchronized (lock) {
            int result = LINE_STATE.LINE_STATE_UNKNOW;
            do {
                if (null == lineStates) {
                    break;
                }
                // An out-of-range ID gives LINE_STATE_UNKNOW, the same value as a line that was
                // never set, so a caller cannot tell the two apart.
                if (lineID >= lineStates.length ||
                        lineID < 0) {
                    break;
                }

                result = lineStates[lineID];

            } while (false);
            return result;
        }
    }

    public int setLineState(int lineID, int lineState) {
        synchronized (lock) {
            int result = -1;
            do {
                if (null == lineStates) {
                    break;
                }
                // An out-of-range ID returns -1 and leaves every line unchanged.
                if (lineID >= lineStates.length ||
                        lineID < 0) {
                    break;
                }

                lineStates[lineID] = lineState;
                result = 0;
            } while (false);
            return result;
        }
    }

    public int clearLine(int lineID) {
        synchronized (lock) {
            return 0;
        }
    }

}
