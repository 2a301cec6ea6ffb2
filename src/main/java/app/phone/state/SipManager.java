/*
 * Facade over the phone's SIP settings. The constructor gathers the network, phone-state, audio,
 * video and account singletons for one context, and the getters report fixed configuration values.
 * Line states are read through PhoneStateHolder. Listener registration goes to CbMobileIpc.
 * Account changes are written to AccountStore and then announced to the SIP model as
 * config-changed messages.
 */
package app.phone.state;

import android.content.Context;

import app.media.config.AccountStore;
import app.media.config.AudioSettingStore;
import app.media.config.VideoConfig;
import app.network.NetworkMonitor;

import app.listener.SipMessageListener;

import com.belvalix.mobile.libcommon.bean.AccountData;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileIpc;

import app.log.AppLog;

public final class SipManager {


    public NetworkMonitor networkMonitor = null;
    public PhoneStateHolder phoneStateHolder = null;
    public AudioSettingStore audioSettingStore = null;
    public VideoConfig videoConfig = null;
    public AccountStore accountStore = null;

    public Context context = null;

    public static SipManager instance = null;


    /**
     * Each singleton is fetched with the given context; with a null context, NetworkMonitor and
     * PhoneStateHolder come back null unless they were created earlier.
     */
    public SipManager(Context context) {

        networkMonitor = NetworkMonitor.getInstance(context);
        phoneStateHolder = PhoneStateHolder.getInstance(context);
        audioSettingStore = AudioSettingStore.getInstance(context);
        videoConfig = VideoConfig.getInstance(context);
        accountStore = AccountStore.getInstance(context);

        this.context = context;
    }

    /**
     * The instance is built even from a null context and then kept, so a later valid context does
     * not replace it.
     */
    public static synchronized SipManager getInstance(Context context) {
        if (instance == null) {
            instance = new SipManager(context);
        }

        return instance;
    }

    public boolean isEchoCancel() {
        return true;
    }

    public int getMaxLines() {
        return 7;
    }

    public int getRegisterState() {
        return 0;
    }

    public int getLineState(int lineID) {
        int result = -1;

        do {
            // -1 here means there is no holder. A known holder answers LINE_STATE_UNKNOW for a bad
            // line ID instead.
            if (null == phoneStateHolder) {
                break;
            }
            result = phoneStateHolder.getLineState(lineID);

        } while (false);

        return result;

    }

    public boolean isVideoEnabled() {
        return false;
    }

    public float getJitterFactor() {
        return 0.5f;
    }

    public int getRtpPortBase() {
        return 20000;
    }

    public int getRtpPort() {
        return 54000;
    }

    public String getUserAgent() {
        return "App-ExampleKit-Android" + " " + "1.0";
    }

	public int getCallTimeout() {
		return 180;
	}

    public float getMaxGain() {
        return 4.0f;
    }

    public int getStatus() {
		return 0;
	}

    public int setSipMessageListener(SipMessageListener ipcMessageListener) {
        int result = -1;
        do {
            // A null listener returns -1 without reaching CbMobileIpc.
            if(null==ipcMessageListener){
                break;
            }
            result = CbMobileIpc.getInstance().setSipMessageListener(ipcMessageListener);
        } while (false);

        return result;
    }


	/**
	 * Returns -1 if the account or the store is null. Otherwise it stores the account and sends
	 * the config-changed notice for account.accountId.
	 */
	public int setSipAccount(AccountData account) {
		int result = -1;

		do {
			if (account == null || accountStore == null) {
				break;
			}

			AppLog.d("sip===" + "setSIPAccount"
					+ account.accountId);

            accountStore.updateAccount(account);
			result = applyAccountConfig(account.accountId);
		} while (false);

		return result;
	}

    public int applyAccountConfig(int accountID) {
        int result = -1;
        do {
            if(null==context) {
                break;
            }
            // The first call here builds the SIP model, which initializes the native side, starts
            // it and queues a network-changed notice before any config message.
            SipModelHolder sipModelHolder = SipModelHolder.getInstance(context);

            if (null== sipModelHolder.sipModel) {
                break;
            }


            // The direct-IP account is notified first, and the result of that addMsg is discarded.
            int configChangedDirectIp = sipModelHolder.buildMsg(
                    MSG_PHONE_TO_SIP.MSG_P2S_CONFIG_CHANGED, sipConstants.SIP_ACCOUNT_ID_DIRECTIP);

            sipModelHolder.sipModel.addMsg(configChangedDirectIp,
                    sipConstants.SIP_ACCOUNT_ID_DIRECTIP
                            + sipConstants.CFG_ID_ACCOUNT_01, 0);

            int configChangedAccountID = sipModelHolder.buildMsg(
                    MSG_PHONE_TO_SIP.MSG_P2S_CONFIG_CHANGED, accountID);
            // The config ID is accountID plus CFG_ID_ACCOUNT_01, the same offset used for direct
            // IP; account 1 becomes 1 + CFG_ID_ACCOUNT_01. Only this second addMsg sets the
            // result.
            result = sipModelHolder.sipModel.addMsg(configChangedAccountID,
                    accountID + sipConstants.CFG_ID_ACCOUNT_01, 0);
        } while (false);
        return result;
    }
}
