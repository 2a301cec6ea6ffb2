/*
 * Owns the single SipModelWrap and turns phone-side requests into queued messages. Construction
 * initializes the native model, registers the IPC, device-control and config callbacks, starts the
 * model and sends a network-changed notice. After that, each request builds a message word with
 * buildMsg and passes it to addMsg along with its arguments.
 */
package app.phone.state;

import android.content.Context;

import com.belvalix.mobile.libcommon.wrapper.jni.INVITE_DATA;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.belvalix.mobile.libcommon.wrapper.struct.CallDataWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.CbDevctrlWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileConfig;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileIpc;
import com.belvalix.mobile.libcommon.wrapper.struct.InviteDataWrap;
import com.belvalix.mobile.libcommon.wrapper.struct.SipModelWrap;

/**
 * @desc 提供sip相关功能
 */
public class SipModelHolder {
    public SipModelWrap sipModel = null;
    public static SipModelHolder instance = null;

    public SipModelHolder(Context context) {

        this.sipModel = new SipModelWrap();

        // The model is initialized, given its callbacks and started in that order, and only then
        // is the first message queued at the end of the constructor.
        this.sipModel.jniInit();

        this.sipModel.registerCB(CbMobileIpc.getInstance(),
                CbDevctrlWrap.getInstance(),
                CbMobileConfig.getInstance(context),
                null);
        this.sipModel.start();

        sendNetworkChanged();
    }

    /**
     * The context is not checked, so the first call, with whatever context it has, creates the
     * model; later contexts are ignored.
     */
    public static synchronized SipModelHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SipModelHolder(context);
        }
        return instance;

    }

    public int sendNetworkChanged() {
        int result = -1;
        do {
            if (null == this.sipModel) {
                break;
            }
            // Network changes are not tied to an account, so account 0 and zero arguments are
            // used.
            int message = buildMsg(MSG_PHONE_TO_SIP.MSG_P2S_NETWORK_CHANGED,
                    0);

            result = this.sipModel.addMsg(message, 0, 0);
        } while (false);
        return result;
    }

	public int invite(int accountID, CallDataWrap callData) {
        int result = -1;
        do {
        	if ((null == callData)
        			|| (null == this.sipModel)) {
        		break;
        	}
        	
            // The invite data takes its account from callData.getAid(), while the message word
            // carries the accountID argument; the two values are passed separately.
            INVITE_DATA inviteData = new InviteDataWrap();
            inviteData.setNAccountID(callData.getAid());
            inviteData.setNVideoMode(callData.getVideo_mode());
            inviteData.setSzCallNum(callData.getRemote_username());
            
            int message = buildMsg(
            		MSG_PHONE_TO_SIP.MSG_P2S_INVITE,
            		accountID);
            
            // The call ID and flag from callData travel as separate arguments beside the message
            // word.
            result = this.sipModel.addMsg(message,callData.getCid(),callData.getFlag(),inviteData);
            
		} while (false);
        return result;
	}

	public final int buildMsg(int keyword, int accountID) {
        // The account ID is shifted above the keyword bits and ORed in, so keyword bits must stay
        // below MSG_ACCOUNT_ID_BITOFFSET; account 2 sets the value 2 << MSG_ACCOUNT_ID_BITOFFSET.
        return keyword | (accountID << sipConstants.MSG_ACCOUNT_ID_BITOFFSET);
    }


}
