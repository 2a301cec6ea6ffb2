/*
 * Answers the ICbMobileConfig get/set calls from the app's SipManager: each public call passes a
 * data key that picks a group (status, setting, feature, per-account, network, voice, video,
 * system or door setting) and a key ID inside that group, and a private helper for that group
 * turns the pair into a value. Values come from SipManager's stores and monitors (accountStore
 * with its audio and video codec stores, networkMonitor, audioSettingStore, videoConfig,
 * phoneStateHolder), from FileUtils, or from constants written in the code. For the account
 * groups, the data key's offset from CFG_ID_ACCOUNT_01 becomes the account index handed to the
 * store. When the manager or a needed store is null, or a key is not handled, helpers fall back to
 * the caller's default, null, 0, -1 or FALSE depending on the branch, and getFloat, setInt,
 * setFloat and setString pass unhandled calls to the superclass. One shared instance is created
 * lazily by getInstance from the first context it receives.
 */
package com.belvalix.mobile.libcommon.wrapper.struct;

import android.content.Context;

import app.log.AppLog;
import app.phone.state.PhoneStateHolder;
import app.phone.state.SipManager;
import app.util.FileUtils;

import com.belvalix.mobile.libcommon.bean.AudioCodecData;
import com.belvalix.mobile.libcommon.bean.VideoCodecData;
import com.belvalix.mobile.libcommon.wrapper.jni.ICbMobileConfig;
import com.belvalix.mobile.libcommon.wrapper.jni.NETWORK_TYPE;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;

/**
 * Keeps one SipManager reference for its lifetime but reads the manager's public store and monitor
 * fields afresh on every call, so a store that is attached to the manager later is seen by the
 * next lookup.
 */
public class CbMobileConfig extends ICbMobileConfig {
    /**
     * Shared instance set by getInstance; because it is public and non-final, any code that
     * assigns it changes what later getInstance calls return.
     */
    public static CbMobileConfig mInstance;
    /**
     * Only used in the constructor, to obtain the SipManager.
     */
    public Context mContext = null;
    /**
     * Every helper except getIntSystem checks this for null first and then returns its fallback:
     * the caller's default for most getters, -1 for the private setters, and a shorter agent
     * string for getUserAgent.
     */
    public SipManager mSipConfigManager = null;
    public CbMobileConfig(Context context) {
        mContext = context;
        // The manager is fetched once here; if SipManager.getInstance yields null, the instance
        // stays in fallback mode for good because nothing reassigns this field.
        mSipConfigManager = SipManager.getInstance(mContext);
    }

    /**
     * Lazy creation: the first call builds the instance with its context, and later calls return
     * that same object and ignore their argument. The check-then-assign is not synchronized, so
     * callers on different threads at first use can each construct an instance.
     */
    public static CbMobileConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CbMobileConfig(context);
        }
        return mInstance;
    }

    // The stored settings are read, but fixed values are reported.
    private int getIntSetting(int keyId, int val) {
        // Reached from getInt for both CFG_ID_SETTING and CFG_ID_FEATURE, so those two groups are
        // answered by the same six key checks; any other key returns val unchanged.
        if (null == mSipConfigManager) {
            AppLog.debug("SipConfigManager isn't prepared");
            return val;
        }
        if (keyId == sipConstants.SETTING_KEY_LOG_LEVEL) {
            mSipConfigManager.getMaxLines();
            return 7;
        } else if (keyId == sipConstants.SETTING_KEY_GENERAL_DIRECTIP) {
            mSipConfigManager.isEchoCancel();
            return sipConstants.TRUE;
        } else if (keyId == sipConstants.SETTING_KEY_SIP_DNS_CACHE_LEVEL) {
            mSipConfigManager.getRegisterState();
            return 0;
        } else if (keyId == sipConstants.SETTING_KEY_SECURITY_ONLY_ACCEPT_TRUSTED) {
            mSipConfigManager.getStatus();
            return 0;
        } else if (keyId == sipConstants.FEATURE_KEY_SIP_STAR_ESCAPED) {
            mSipConfigManager.isVideoEnabled();
            return sipConstants.FALSE;
        } else if (keyId == sipConstants.FEATURE_KEY_SIP_CONNECTING_TIMEOUT) {
            mSipConfigManager.getCallTimeout();
            return 180;
        }
        return val;
    }

    /**
     * Reached only from getFloat with CFG_ID_FEATURE; the default arrives already narrowed from
     * double to float, and the float result is widened back to double by the caller. Only the two
     * session timer keys are handled; others return defaultVal.
     */
    private float getFloatFeature(int keyId, float defaultVal) {
        if (null == mSipConfigManager) {
            return defaultVal;
        }
        if (keyId == sipConstants.FEATURE_KEY_SIP_SESSION_TIMER1) {
            mSipConfigManager.getJitterFactor();
            return 0.5F;
        } else if (keyId == sipConstants.FEATURE_KEY_SIP_SESSION_TIMER2) {
            mSipConfigManager.getMaxGain();
            return 4.0F;
        }
        return defaultVal;
    }

    @Override
    public String getUserAgent() {
        // With no manager a shorter agent string is returned; otherwise the full literal, which is
        // the same text appended to the vendor string in getStringStatus and returned for
        // ACCOUNT_KEY_GENERAL_USERAGENT in getStringAccount.
        if (null == mSipConfigManager) {
            AppLog.debug("SipConfigManager isn't prepared");
            return "AkTalkSDK";
        }
        return "App-AKTalkSDK-Android 1.0";
    }

    /**
     * Integer status lookups from getInt with CFG_ID_STATUS; line states come from the manager,
     * network facts from its networkMonitor, and unmatched keys return defaultValue.
     */
    private int getIntStatus(int keyId, int defaultValue) {
        if (null == mSipConfigManager) {
            AppLog.debug("SipConfigManager isn't prepared");
            return defaultValue;
        }

        if (keyId >= sipConstants.STATUS_KEY_ACCOUNT_01
                && keyId <= (sipConstants.STATUS_KEY_ACCOUNT_01 + sipConstants.SIP_ACCOUNT_NUM_MAX)) {
            return mSipConfigManager.getLineState(keyId - sipConstants.STATUS_KEY_ACCOUNT_01);
        } else if (keyId == sipConstants.STATUS_KEY_NETWORK_LANLINK) {
            // A missing network monitor counts as not connected; connected reports sipConstants.ON
            // and anything else reports sipConstants.FALSE.
            return (mSipConfigManager.networkMonitor == null ? false
                    : mSipConfigManager.networkMonitor.isConnected()) ? sipConstants.ON : sipConstants.FALSE;
        }else if(keyId == sipConstants.STATUS_KEY_NETWORK_TYPE) {
            // Reported as NETWORK_TYPE_NORMAL whatever the manager holds; the only condition is
            // that the manager is non-null.
            return NETWORK_TYPE.NETWORK_TYPE_NORMAL;
        } else if (keyId == sipConstants.NETWORK_KEY_IP_TYPE) {
            // Without a network monitor the IP version is reported as -1 rather than the caller's
            // default.
            return mSipConfigManager.networkMonitor == null ? -1 : mSipConfigManager.networkMonitor.getIpVersion();
        }
        return defaultValue;
    }

    /**
     * String status lookups from getString with CFG_ID_STATUS. A missing manager yields
     * defaultValue, but a missing network monitor yields null for the address keys, so callers see
     * two different fallbacks.
     */
    private String getStringStatus(int keyId, String defaultValue) {
        if (null == mSipConfigManager) {
            AppLog.debug("SipConfigManager isn't prepared");
            return defaultValue;
        }
        // Only the vendor branch reads this variable; every other branch returns directly.
        String ret = "";
        if (keyId == sipConstants.STATUS_KEY_NETWORK_LANIPADDR) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getIpAddr();
        } else if (keyId == sipConstants.STATUS_KEY_GENERAL_MODEL) {
            return FileUtils.getModel();
        } else if (keyId == sipConstants.STATUS_KEY_GENERAL_FIRMWARE) {
            return FileUtils.getFirmware();
        } else if (keyId == sipConstants.STATUS_KEY_GENERAL_VENDOR) {
            // The vendor string from FileUtils gets a space and the SDK agent literal appended;
            // the getUserAgent call on the manager runs but its result is not used.
            ret = FileUtils.getVendor();
            mSipConfigManager.getUserAgent();
            ret += " App-AKTalkSDK-Android 1.0";
            return ret;
        } else if (keyId == sipConstants.STATUS_KEY_NETWORK_LAN6IPADDR) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getIpAddrIpv6();
        }
        return defaultValue;
    }

    /**
     * RTP port range for getInt with CFG_ID_NETWORK: the two manager getters run but the reported
     * bounds are fixed at 20000 for the minimum and 54000 for the maximum, so the minimum stays
     * below the maximum whatever is stored.
     */
    private int getIntNetwork(int keyId, int val) {
        if (null == mSipConfigManager) {
            return val;
        }
        if (keyId == sipConstants.NETWORK_KEY_RTPPORT_MAX) {
            mSipConfigManager.getRtpPort();
            return 54000;
        } else if (keyId == sipConstants.NETWORK_KEY_RTPPORT_MIN) {
            mSipConfigManager.getRtpPortBase();
            return 20000;
        }
        return val;
    }

    /**
     * Voice flags for getInt with CFG_ID_VOICE: VAD and CNG are read from audioSettingStore and
     * converted to TRUE or FALSE; a missing store reports FALSE instead of the caller's default.
     */
    private int getIntVoice(int keyId, int val) {
        if (null == mSipConfigManager) {
            return val;
        }
        if (keyId == sipConstants.VOICE_KEY_GENERAL_VAD) {
            return (mSipConfigManager.audioSettingStore == null ? false
                    : mSipConfigManager.audioSettingStore.isVad()) ? sipConstants.TRUE : sipConstants.FALSE;
        } else if (keyId == sipConstants.VOICE_KEY_GENERAL_CNG) {
            return (mSipConfigManager.audioSettingStore == null ? false
                    : mSipConfigManager.audioSettingStore.isCng()) ? sipConstants.TRUE : sipConstants.FALSE;
        }
        return val;
    }

    /**
     * Network strings for getString with CFG_ID_NETWORK; the DNS and gateway keys return null when
     * the network monitor is missing rather than defaultValue.
     */
    private String getStringNetwork(int keyId, String defaultValue) {
        if (null == mSipConfigManager) {
            return defaultValue;
        }
        if (keyId == sipConstants.NETWORK_KEY_LAN_DNS1) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getPriDns();
        } else if (keyId == sipConstants.NETWORK_KEY_LAN_DNS2) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getBakDns();
        } else if (keyId == sipConstants.NETWORK_KEY_LAN_GATEWAY) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getGateway();
        } else if (keyId == sipConstants.NETWORK_KEY_LAN6_DNS1) {
            return mSipConfigManager.networkMonitor == null ? null : mSipConfigManager.networkMonitor.getPriDnsIpv6();
        } else if (keyId == sipConstants.NETWORK_KEY_LAN6_DNS2) {
            // The host name is fetched but discarded, so LAN6_DNS2 is reported as null whether or
            // not the monitor exists.
            if (mSipConfigManager.networkMonitor != null) {
                mSipConfigManager.networkMonitor.getHostName();
            }
            return null;
        }
        return defaultValue;
    }

    /**
     * Shared by the feature and setting groups in getString; only the video profile level is
     * answered, from videoConfig, and a missing videoConfig gives null.
     */
    private String getStringFeature(int keyId, String defaultValue) {
        if (null == mSipConfigManager) {
            return defaultValue;
        }
        if (keyId == sipConstants.FEATURE_KEY_VIDEO_PROFILE_LEVEL) {
            return mSipConfigManager.videoConfig == null ? null : mSipConfigManager.videoConfig.getProfileLevel();
        }
        return defaultValue;
    }

    private int getIntVideo(int keyId, int val) {
        if (null == mSipConfigManager) {
            return val;
        }
        // Both hardware acceleration keys report TRUE whenever the manager exists; no store is
        // consulted.
        if (keyId == sipConstants.VIDEO_KEY_GENERAL_ENDEC_ACCELERATION ||
                keyId == sipConstants.VIDEO_KEY_GENERAL_DECODE_ACCELERATION) {
            return sipConstants.TRUE;
        }
        return val;
    }

    /**
     * System integers are not looked up: keyId is ignored and val is returned as given, with no
     * manager check.
     */
    private int getIntSystem(int keyId, int val)
    {
        return val;
    }


    // Several keys read the stored value but report a fixed one; without an account store they report 0.
    private int getIntAccount(int keyId, int defaultValue, int accountId) {
        if (null == mSipConfigManager) {
            return defaultValue;
        }
        // Reports FALSE whether or not the store exists; the store getter only runs when the store
        // is present.
        if (sipConstants.ACCOUNT_KEY_ESCAPE_ENABLE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isTurnEnabled();
            }
            return sipConstants.FALSE;
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_ENABLE == (keyId)) {
            // The nested conditional groups as store == null ? FALSE : (isLineEnabled ? TRUE :
            // FALSE), so a missing store and a disabled line both report FALSE.
            return mSipConfigManager.accountStore == null ? sipConstants.FALSE : mSipConfigManager.accountStore
                    .isLineEnabled(accountId) ? sipConstants.TRUE : sipConstants.FALSE;
        } else if (sipConstants.ACCOUNT_KEY_SIP_PORT == (keyId)) {
            // Registration ports are stored per account, so accountId selects the value; a missing
            // store reports 0 instead of defaultValue.
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getRegServerPort(accountId);
        } else if (sipConstants.ACCOUNT_KEY_SIP_PORT_2 == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getRegServerPort2(accountId);
        }
        else if (sipConstants.ACCOUNT_KEY_REG_TIMEOUT == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getMaxActiveCalls();
            return 20;
        }
        else if (sipConstants.ACCOUNT_KEY_REG_TIMEOUT_2 == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getSubscribeExpires();
            return 3600;
        }
        else if (sipConstants.ACCOUNT_KEY_SIP_LISTENPORT_MIN == (keyId)) {
            // The listen port pair comes from two different store getters: getLocalPort for the
            // minimum and getLocalPortForIndex for the maximum, both keyed by accountId.
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getLocalPort(accountId);
        } else if (sipConstants.ACCOUNT_KEY_SIP_LISTENPORT_MAX == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getLocalPortForIndex(accountId);
        }
        else if (sipConstants.ACCOUNT_KEY_ENCRYPTION_SRTPENC == (keyId)) {
            // The SRTP setting comes from a store-wide getter that takes no account index, so
            // every account reports the same value.
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getMediaProtocol();
        }
        else if (sipConstants.ACCOUNT_KEY_SUBSCRIBE_MWI == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isRtcpMuxEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_SUBSCRIBE_MWIEXPIRE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getSessionExpires();
            return 3600;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_PTIME == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getMaxRetries();
            return 20;
        }
        else if (sipConstants.ACCOUNT_KEY_OUTPROXY_ENABLE == (keyId)) {
            return mSipConfigManager.accountStore == null ? sipConstants.FALSE : mSipConfigManager.accountStore
                    .isOutboundProxyEnabled(accountId) ? sipConstants.TRUE : sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_OUTPROXY_PORT == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getProxyServerPort(accountId);
        } else if (sipConstants.ACCOUNT_KEY_OUTPROXY_BAKPORT == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getDefaultSipPort();
            // Reports the shared SIP_SERVER_PORT_DEFAULT constant whenever a store exists,
            // independent of the account.
            return sipConstants.SIP_SERVER_PORT_DEFAULT;
        }
        else if (sipConstants.ACCOUNT_KEY_SUBSCRIBE_PERIOD == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getSessionTimerInterval();
            return 1200;
        }
        else if (sipConstants.ACCOUNT_KEY_SUBSCRIBE_REGISTER == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isCallWaitingEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_OUTPROXY_DHCPOPTION == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getTransportPort();
            }
            return 0;
        }
        else if (sipConstants.ACCOUNT_KEY_ANONYMOUS_ENABLE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isSrtpEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_REJANONYMOUS_ENABLE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isSessionTimerEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_BLF_SUBSCRIBEPERIOD == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getPublishExpires();
            return 3600;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_ENABLE100REL == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isPrackEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_SIP_TRANSTYPE == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getTransportType();
        }
        else if (sipConstants.ACCOUNT_KEY_SUBSCRIBE_ACDEXPIRE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getReRegExpires();
            return 3600;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_USERPHONE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isDtmfInband();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_USERPHONE_REG == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isTlsEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_SESSION_ENABLETIMER == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isStunEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_SESSION_INTERVAL == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            // Unlike SESSION_REFRESHER below, which returns the same getter's value, this key
            // reports a fixed 3600 when the store exists.
            mSipConfigManager.accountStore.getSessionTimerRefresher();
            return 3600;
        }
        else if (sipConstants.ACCOUNT_KEY_SESSION_REFRESHER == (keyId)) {
            // Returns the stored refresher value itself, the same getter SESSION_INTERVAL calls
            // and discards above.
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getSessionTimerRefresher();
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_CIDSOURCE == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getCallerIdSource();
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_TRIM_SIGN_OF_NUMBER == (keyId)) {
            // Here the store's presence decides the answer: no store gives FALSE, any store gives
            // TRUE; the same shape recurs for USEREMOTECODEC, NAT_UDPKEEPENABLE and NAT_RPORT.
            if (mSipConfigManager.accountStore == null) {
                return sipConstants.FALSE;
            }
            mSipConfigManager.accountStore.isDirectIpCallEnabled();
            return sipConstants.TRUE;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_RDRINFODETECTION == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getRedirectInfoDetection();
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_PREVENTSIPHACKING == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isPreventSipHackingEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_CALL_USEREMOTECODEC == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return sipConstants.FALSE;
            }
            mSipConfigManager.accountStore.isKeepAliveEnabled();
            return sipConstants.TRUE;
        }
        else if (sipConstants.ACCOUNT_KEY_DTMF_TYPE == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getDtmfType();
        }
        else if (sipConstants.ACCOUNT_KEY_DTMF_PAYLOAD == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getNatType();
            }
            return 0;
        }
        else if (sipConstants.ACCOUNT_KEY_DTMF_INFOTYPE == (keyId)) {
            return mSipConfigManager.accountStore == null ? 0 : mSipConfigManager.accountStore
                    .getInfoType();
        }
        else if (sipConstants.ACCOUNT_KEY_DTMF_DURATION == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getRegRetryInterval();
            return 120;
        }
        else if (sipConstants.ACCOUNT_KEY_DTMF_POWER == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getHeaderType();
            }
            return 0;
        }
        else if (sipConstants.ACCOUNT_KEY_NAT_UDPKEEPENABLE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return sipConstants.FALSE;
            }
            mSipConfigManager.accountStore.isCallHoldEnabled();
            return sipConstants.TRUE;
        }
        else if (sipConstants.ACCOUNT_KEY_NAT_UDPKEEPINTERVAL == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getKeepAliveTimeout();
            // Keep-alive interval is fixed at 30 once a store exists; with no store it is 0.
            return 30;
        }
        else if (sipConstants.ACCOUNT_KEY_NAT_RPORT == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return sipConstants.FALSE;
            }
            mSipConfigManager.accountStore.isRegisterEnabled();
            return sipConstants.TRUE;
        }
        else if (sipConstants.ACCOUNT_KEY_STUN_ENABLE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.isIceEnabled();
            }
            return sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_STUN_PORT == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            mSipConfigManager.accountStore.getRtpPort();
            // STUN port is fixed at 3348 once a store exists; the RTP port getter is called and
            // its result dropped.
            return 3348;
        }
        else if (sipConstants.ACCOUNT_KEY_UACSTA_CONTROL_ACCOUNTID == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getAuthType();
            }
            return 0;
        }
        else if (sipConstants.ACCOUNT_KEY_BLF_NOTIFY_PARSE_TYPE == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getMaxSessions();
            }
            return 0;
        }
        else if (sipConstants.ACCOUNT_KEY_AUDIO00_ENABLE == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO01_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO02_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO03_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO04_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO05_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO06_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO07_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO08_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO09_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO10_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO11_ENABLE == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO12_ENABLE == keyId) {
            // The codec slot is the key's distance from the AUDIO00 key divided by the stride
            // between AUDIO00 and AUDIO01; with a stride of 4, a key 12 above AUDIO00 gives 12 / 4
            // = 3. This works because the thirteen keys accepted here are checked one by one, so
            // no key off the stride reaches the division.
            int position = (keyId - sipConstants.ACCOUNT_KEY_AUDIO00_ENABLE)
                    / (sipConstants.ACCOUNT_KEY_AUDIO01_ENABLE - sipConstants.ACCOUNT_KEY_AUDIO00_ENABLE);
            // Enabled state is read per account and slot; a missing store reports FALSE.
            return mSipConfigManager.accountStore == null ? sipConstants.FALSE
                    : mSipConfigManager.accountStore.isAudioCodecEnabled(accountId, position)
                    ? sipConstants.TRUE : sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_AUDIO00_PRIORITY == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO01_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO02_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO03_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO04_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO05_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO06_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO07_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO08_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO09_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO10_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO11_PRIORITY == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO12_PRIORITY == keyId) {
            // Three outcomes: 0 with no account store, -1 when the codec store is missing or
            // findCodec finds nothing for this account and slot, otherwise the codec's Priority
            // entry.
            int position = (keyId - sipConstants.ACCOUNT_KEY_AUDIO00_PRIORITY)
                    / (sipConstants.ACCOUNT_KEY_AUDIO01_PRIORITY - sipConstants.ACCOUNT_KEY_AUDIO00_PRIORITY);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.audioCodecStore != null) {
                AudioCodecData data = mSipConfigManager.accountStore.audioCodecStore.findCodec(accountId, position);
                if (data != null) {
                    // intValue() is called directly on what intMap holds under Priority, so a
                    // codec that findCodec returns has to carry that entry.
                    return data.intMap.get("Priority").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_AUDIO00_PAYLOAD == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO01_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO02_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO03_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO04_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO05_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO06_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO07_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO08_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO09_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO10_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO11_PAYLOAD == keyId
                || sipConstants.ACCOUNT_KEY_AUDIO12_PAYLOAD == keyId) {
            // Same slot arithmetic as the enable keys, using the stride between the AUDIO00 and
            // AUDIO01 payload keys; a key equal to AUDIO00_PAYLOAD gives slot 0.
            int position = (keyId - sipConstants.ACCOUNT_KEY_AUDIO00_PAYLOAD)
                    / (sipConstants.ACCOUNT_KEY_AUDIO01_PAYLOAD - sipConstants.ACCOUNT_KEY_AUDIO00_PAYLOAD);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.audioCodecStore != null) {
                AudioCodecData data = mSipConfigManager.accountStore.audioCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("Payload").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_ENABLE == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_ENABLE == keyId) {
            // Only two video slots exist here, so position is 0 for VIDEO00 and 1 for VIDEO01.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_ENABLE)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_ENABLE - sipConstants.ACCOUNT_KEY_VIDEO00_ENABLE);
            return mSipConfigManager.accountStore == null ? sipConstants.FALSE
                    : mSipConfigManager.accountStore.isVideoCodecEnabled(accountId, position)
                    ? sipConstants.TRUE : sipConstants.FALSE;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_PRIORITY == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_PRIORITY == (keyId)) {
            // Video priority follows the audio pattern: 0 without an account store, -1 without a
            // video codec store or matching codec, else the Priority entry.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_PRIORITY)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_PRIORITY - sipConstants.ACCOUNT_KEY_VIDEO00_PRIORITY);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("Priority").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_PAYLOAD == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_PAYLOAD == (keyId)) {
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_PAYLOAD)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_PAYLOAD - sipConstants.ACCOUNT_KEY_VIDEO00_PAYLOAD);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("Payload").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_PROF_LEVEL == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_PROF_LEVEL == (keyId)) {
            // Profile level is read as an integer from intMap here, while getStringFeature serves
            // a separate string profile level from videoConfig.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_PROF_LEVEL)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_PROF_LEVEL - sipConstants.ACCOUNT_KEY_VIDEO00_PROF_LEVEL);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("ProfileLevel").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_PACK_MODE == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_PACK_MODE == (keyId)) {
            // The intMap key read here is PackageMode, although the constant is named PACK_MODE;
            // the two names must stay matched for the lookup to hit.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_PACK_MODE)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_PACK_MODE - sipConstants.ACCOUNT_KEY_VIDEO00_PACK_MODE);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("PackageMode").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_MAXBR == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_MAXBR == (keyId)) {
            // Maximum bitrate follows the same 0 / -1 / stored-value pattern as the other video
            // codec fields.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_MAXBR)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_MAXBR - sipConstants.ACCOUNT_KEY_VIDEO00_MAXBR);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("MaxBR").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_BANDWIDTH == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_BANDWIDTH == (keyId)) {
            // Bandwidth follows the same 0 / -1 / stored-value pattern as the other video codec
            // fields.
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_BANDWIDTH)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_BANDWIDTH - sipConstants.ACCOUNT_KEY_VIDEO00_BANDWIDTH);
            if (mSipConfigManager.accountStore == null) {
                return 0;
            }
            if (mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.intMap.get("Bandwidth").intValue();
                }
            }
            return -1;
        }
        else if (sipConstants.ACCOUNT_KEY_NAT_USERECEIVED == (keyId)) {
            // Reported as TRUE with no store check, so it answers even when accountStore is null.
            return sipConstants.TRUE;
        }else{
            // Unhandled account keys are logged in hexadecimal to make the constant easier to
            // match, and then fall through to return defaultValue.
            AppLog.debug("###########; keyId = "+Integer.toHexString(keyId));
        }
        return defaultValue;
    }


    /**
     * Per-account string lookup mirroring getIntAccount; a missing account store usually yields
     * null rather than defaultValue, while a missing manager or unhandled key yields defaultValue.
     */
    private String getStringAccount(int keyId, String defaultValue, int accountId) {
        if (null == mSipConfigManager) {
            return defaultValue;
        }
        // Label reports an empty string when a store exists and null when it does not; the STUN
        // server getter result is not used.
        if (sipConstants.ACCOUNT_KEY_GENERAL_LABEL == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getStunServer();
            return "";
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_DISPLAYNAME == (keyId)) {
            // Display name, user name, auth name and password are read per account, keyed by
            // accountId.
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore
                    .getDisplayName(accountId);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_USERNAME == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore
                    .getUserName(accountId);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_AUTHNAME == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore
                .getRegName(accountId);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_PWD == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore.getPassword(
                    accountId);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_USERAGENT == (keyId)) {
            // Fixed agent string for every account, returned even when accountStore is null.
            return "App-AKTalkSDK-Android 1.0";
        } else if (sipConstants.ACCOUNT_KEY_SIP_SERVER == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore
                    .getRegServerIp(accountId);
        } else if (sipConstants.ACCOUNT_KEY_SIP_SERVER_2 == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore
                    .getRegServerIp2(accountId);
        }
        else if (sipConstants.ACCOUNT_KEY_GENERAL_PROXYREQUIRE == (keyId)) {
            // Explicitly answered with the caller's default, so this key never reaches the store.
            return defaultValue;
        }
        else if (sipConstants.ACCOUNT_KEY_OUTPROXY_SERVER == (keyId)) {
            return mSipConfigManager.accountStore == null ? null : mSipConfigManager.accountStore.getProxyServerUrl(accountId);
        } else if (sipConstants.ACCOUNT_KEY_OUTPROXY_BAKSERVER == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getTransportName();
            return "";
        }
        else if (sipConstants.ACCOUNT_KEY_ANONYMOUS_PRIVACY_HEADER_VALUE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getIdColumnName();
            // Privacy header value is the fixed text id whenever a store exists.
            return "id";
        }
        else if (sipConstants.ACCOUNT_KEY_STUN_SERVER == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getOutboundProxyHost();
            return "";
        }
        else if (sipConstants.ACCOUNT_KEY_REMOTE_USER_AGENT_SEPARATOR == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getProxyUserName();
            return "";
        }
        else if (sipConstants.ACCOUNT_KEY_REMOTE_USER_AGENT_DOORPHONE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getCertificateName();
            return "";
        }
        else if (sipConstants.ACCOUNT_KEY_REMOTE_NUMBLIST_DOORPHONE == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return null;
            }
            mSipConfigManager.accountStore.getCertificatePath();
            return "";
        }
        else if (sipConstants.ACCOUNT_KEY_AUDIO00_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO01_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO02_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO03_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO04_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO05_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO06_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO07_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO08_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO09_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO10_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO11_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_AUDIO12_NAME == (keyId) ){
            // Slot index uses the same stride arithmetic as the integer audio codec keys; the name
            // is returned only when both stores exist and findCodec matches, otherwise null.
            int position=(keyId-sipConstants.ACCOUNT_KEY_AUDIO00_NAME)/(sipConstants.ACCOUNT_KEY_AUDIO01_NAME-sipConstants.ACCOUNT_KEY_AUDIO00_NAME);
            if (mSipConfigManager.accountStore != null && mSipConfigManager.accountStore.audioCodecStore != null) {
                AudioCodecData data = mSipConfigManager.accountStore.audioCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.name;
                }
            }
            return null;
        }
        else if (sipConstants.ACCOUNT_KEY_VIDEO00_NAME == (keyId)
                || sipConstants.ACCOUNT_KEY_VIDEO01_NAME == (keyId)) {
            int position = (keyId - sipConstants.ACCOUNT_KEY_VIDEO00_NAME)
                    / (sipConstants.ACCOUNT_KEY_VIDEO01_NAME - sipConstants.ACCOUNT_KEY_VIDEO00_NAME);
            // Video names cover slots 0 and 1 only and return null when either store is missing or
            // no codec matches.
            if (mSipConfigManager.accountStore != null && mSipConfigManager.accountStore.videoCodecStore != null) {
                VideoCodecData data = mSipConfigManager.accountStore.videoCodecStore.findCodec(accountId, position);
                if (data != null) {
                    return data.name;
                }
            }
            return null;
        }
        return defaultValue;
    }

    /**
     * Writes account integers; for handled keys the result is whatever the store setter returns,
     * and -1 means no manager, no store, or an unhandled key.
     */
    private int setIntAccount(int keyId, int val, int accountId) {
        if (null == mSipConfigManager) {
            return -1;
        }
        if (sipConstants.ACCOUNT_KEY_GENERAL_ENABLE == (keyId)) {
            // Converts the integer flag to a boolean by comparing with sipConstants.TRUE, so any
            // other value, including 1 if TRUE differs from it, disables the line.
            return mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setLineEnabled(accountId, val == sipConstants.TRUE);
        } else if (sipConstants.ACCOUNT_KEY_SIP_PORT == (keyId)) {
            return mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setRegServerPort(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_SIP_PORT_2 == (keyId)) {
            return mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setRegServerPort2(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_REG_TIMEOUT == (keyId)) {
            // The two registration timeout keys report success with 0 when a store exists, but val
            // is never stored; only an unrelated offset getter runs.
            if (mSipConfigManager.accountStore == null) {
                return -1;
            }
            mSipConfigManager.accountStore.getRtpPortOffset();
            return 0;
        } else if (sipConstants.ACCOUNT_KEY_REG_TIMEOUT_2 == (keyId)) {
            if (mSipConfigManager.accountStore == null) {
                return -1;
            }
            mSipConfigManager.accountStore.getMediaPortOffset();
            return 0;
        }
        return -1;
    }

    /**
     * Writes account strings; ret starts at -1 so an unmatched key or a missing store reports
     * failure.
     */
    private int setStringAccount(int keyId, int accountId, String val) {
        if (null == mSipConfigManager)
            return -1;

        int ret = -1;

        // Label writes report 0 once a store exists, but val is not passed anywhere.
        if (sipConstants.ACCOUNT_KEY_GENERAL_LABEL == (keyId)) {
            if (mSipConfigManager.accountStore != null) {
                mSipConfigManager.accountStore.getTransportPortOffset();
                ret = 0;
            }
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_DISPLAYNAME == (keyId)) {
            // For the remaining keys the store setter's own return value is passed back to the
            // caller.
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setDisplayName(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_USERNAME == (keyId)) {
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setUserName(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_AUTHNAME == (keyId)) {
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                .setRegName(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_GENERAL_PWD == (keyId)) {
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setPassword(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_SIP_SERVER == (keyId)) {
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setRegServerIp(accountId, val);
        } else if (sipConstants.ACCOUNT_KEY_SIP_SERVER_2 == (keyId)) {
            ret = mSipConfigManager.accountStore == null ? -1 : mSipConfigManager.accountStore
                    .setRegServerIp2(accountId, val);
        }
        return ret;
    }

    /**
     * Integer status writes from setInt with CFG_ID_STATUS; results are -1 unless the phone state
     * holder exists and handles the key.
     */
    private int setIntStatus(int keyId, int val) {
        if (null == mSipConfigManager) {
            AppLog.debug("SipConfigManager isn't prepared");
            return -1;
        }
        int ret = -1;
        if (sipConstants.STATUS_KEY_ACCOUNT_01 <= keyId && keyId <= sipConstants.STATUS_KEY_ACCOUNT_06) {
            PhoneStateHolder psh = mSipConfigManager.phoneStateHolder;
            ret = psh == null ? ret : psh.setLineState(keyId - sipConstants.STATUS_KEY_ACCOUNT_01, val);
            return ret;
        } else if (keyId == sipConstants.STATUS_KEY_GENERAL_SIPRUN) {
            // For SIPRUN the value is used as the line to clear, and success is 0 as long as the
            // holder exists.
            if (mSipConfigManager.phoneStateHolder != null) {
                mSipConfigManager.phoneStateHolder.clearLine(val);
                ret = 0;
            }
            return ret;
        }
        // Unhandled status keys are logged and report -1; they are not passed to the superclass.
        AppLog.warn("We don't realize it!");
        return ret;
    }

    /**
     * Dispatches on data key: status, setting or feature, the account range, network, voice, video
     * and system each go to their own helper; any other data key returns defaultValue unchanged.
     */
    @Override
    public int getInt(int dataKey, int keyId, int defaultValue) {
        if (dataKey == sipConstants.CFG_ID_STATUS) {
            return getIntStatus(keyId, defaultValue);
        }else if(dataKey == sipConstants.CFG_ID_SETTING || dataKey == sipConstants.CFG_ID_FEATURE){
            return getIntSetting(keyId, defaultValue);
        }else if(dataKey >= sipConstants.CFG_ID_ACCOUNT_01
                && dataKey <= sipConstants.CFG_ID_ACCOUNT_16){
            // The account index is the data key's offset, so CFG_ID_ACCOUNT_01 maps to account 0;
            // the range check is inclusive up to CFG_ID_ACCOUNT_16.
            return getIntAccount(keyId, defaultValue, dataKey - sipConstants.CFG_ID_ACCOUNT_01);
        }
        else if(sipConstants.CFG_ID_NETWORK == dataKey)
        {
            return getIntNetwork(keyId, defaultValue);
        }
        else if(sipConstants.CFG_ID_VOICE == dataKey)
        {
            return getIntVoice(keyId, defaultValue);
        }
        else if(sipConstants.CFG_ID_VIDEO == dataKey)
        {
            return getIntVideo(keyId, defaultValue);
        }
        else if( dataKey == sipConstants.CFG_ID_SYSTEM)
        {
            return getIntSystem(keyId, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Only the feature group is answered locally, by narrowing the default to float; every other
     * group goes to the superclass.
     */
    @Override
    public double getFloat(int dataKey, int keyId, double defaultValue) {
        // This warning is logged on every call, including feature lookups that are answered.
        AppLog.warn("We don't realize it!");
        if(sipConstants.CFG_ID_FEATURE == dataKey)
        {
            return getFloatFeature(keyId, (float) defaultValue);
        }
        return super.getFloat(dataKey, keyId, defaultValue);
    }

    /**
     * String dispatch: status, account, network, and the feature and setting groups share
     * getStringFeature; any other data key returns defaultValue.
     */
    @Override
    public String getString(int dataKey, int keyId, String defaultValue) {
        if (dataKey == sipConstants.CFG_ID_STATUS) {
            return getStringStatus(keyId, defaultValue);
        } else if (dataKey >= sipConstants.CFG_ID_ACCOUNT_01
                && dataKey <= sipConstants.CFG_ID_ACCOUNT_16) {
            return getStringAccount(keyId, defaultValue, dataKey - sipConstants.CFG_ID_ACCOUNT_01);
        } else if(sipConstants.CFG_ID_NETWORK == dataKey)
        {
            return getStringNetwork(keyId, defaultValue);
        }else if(sipConstants.CFG_ID_FEATURE == dataKey || sipConstants.CFG_ID_SETTING == dataKey)
        {
              return getStringFeature(keyId, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Status and account writes are handled here; other data keys are logged and then passed to
     * the superclass, whose return value is passed back.
     */
    @Override
    public int setInt(int dataKey, int keyId, int value) {
        if (dataKey == sipConstants.CFG_ID_STATUS) {
            return setIntStatus(keyId, value);
        } else if (dataKey >= sipConstants.CFG_ID_ACCOUNT_01
                && dataKey <= sipConstants.CFG_ID_ACCOUNT_16) {
            return setIntAccount(keyId, value, dataKey - sipConstants.CFG_ID_ACCOUNT_01);
        }
        AppLog.warn("We don't realize it!");
        return super.setInt(dataKey, keyId, value);
    }

    /**
     * Float writes are not handled locally; every call goes straight to the superclass.
     */
    @Override
    public int setFloat(int dataKey, int keyId, double value) {
        return super.setFloat(dataKey, keyId, value);
    }

    /**
     * Account string writes go to setStringAccount with the data key's offset from
     * CFG_ID_ACCOUNT_01 as the account index.
     */
    @Override
    public int setString(int dataKey, int keyId, String value) {
        if (dataKey >= sipConstants.CFG_ID_ACCOUNT_01 && dataKey <= sipConstants.CFG_ID_ACCOUNT_16) {
            return setStringAccount(keyId, dataKey - sipConstants.CFG_ID_ACCOUNT_01, value);
        } else if (dataKey == sipConstants.CFG_ID_DOORSETTING) {
            return 0;
        }
        // Any other data key is logged and its write is passed to the superclass.
        AppLog.warn("We don't realize it!");
        return super.setString(dataKey, keyId, value);
    }

}
