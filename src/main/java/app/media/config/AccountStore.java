/*
 * Persists SIP account settings in an "Account" SQLite table through the inherited TableStore
 * helpers and keeps every row as an AccountData in the cached accounts list. The constructor
 * creates the table, fills the cache, inserts account 0 when the table is empty, and then fetches
 * the audio and video codec stores through getInstance. Per-account getters read the cache and
 * treat the account id as a list position. Setters change the cached object and then call
 * updateAccount, which writes the row matched on AccountId and reloads the whole list. Most cache
 * access holds the inherited lock, and many other getters return fixed values.
 */
package app.media.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.FileUtils;
import com.belvalix.mobile.libcommon.bean.AccountData;
import com.belvalix.mobile.libcommon.bean.AudioCodecData;
import com.belvalix.mobile.libcommon.bean.VideoCodecData;
import com.belvalix.mobile.libcommon.wrapper.jni.CALLER_ID_SRC;
import com.belvalix.mobile.libcommon.wrapper.jni.SAL_MEDIA_PROTO;
import com.belvalix.mobile.libcommon.wrapper.jni.SESSION_TIMER_REFRESHER;
import com.belvalix.mobile.libcommon.wrapper.jni.SIP_REDIRECT_INFO_DETECTION;
import com.belvalix.mobile.libcommon.wrapper.jni.SIP_TRANSPORT_TYPE;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountStore extends TableStore {

    /**
     * Shared instance, assigned by getInstance only while it is still null.
     */
    public static AccountStore instance = null;

    public Context context = null;

    //////////////////////////////////////////////
    // field for table schema

    public String tableName = "Account";

    /**
     * Returns the literal "id"; the column this class creates, fills and matches on is the one
     * named by idColumn.
     */
    public String getIdColumnName() {
        return "id";
    }

    /**
     * Holds AccountData.accountId and is created as a plain INTEGER column, so the table itself
     * does not enforce unique ids; updateAccount selects rows by it.
     */
    public String idColumn = "AccountId";

    //////////////////////////////////////////////
    // codec store

    public AudioCodecStore audioCodecStore = null;
    /**
     * Both codec stores are set at the end of the constructor; until then the codec-enabled checks
     * report false.
     */
    public VideoCodecStore videoCodecStore = null;

    //////////////////////////////////////////////
    // cache variable

    public ArrayList<AccountData> accounts = null;

    /**
     * This accessor and the fixed ones below ignore the stored accounts and return constants; only
     * getProxyServerUrl, getLocalPort and getLocalPortForIndex depend on their arguments.
     */
    public String getCertificateName() {
        return "";
    }
    public String getCertificatePath() {
        return "";
    }
    public boolean isIceEnabled() {
        return false;
    }
    public int getDtmfType() {
        return sipConstants.DTMF_TYPE_RFC2833;
    }
    /**
     * Uses accountId directly as a position in the cached list. Returns null when the cache is not
     * loaded, when the position is past its end, or when the row has no ProxyServerURL value.
     */
    public String getProxyServerUrl(int accountId) {
        synchronized (lock) {
            if (accounts != null && accountId < accounts.size()) {
                return accounts.get(accountId).stringMap.get("ProxyServerURL");
            } else {
                return null;
            }
        }
    }
    public int getCallerIdSource() {
        return CALLER_ID_SRC.CALLER_ID_SRC_FROM;
    }
    public int getTransportType() {
        return SIP_TRANSPORT_TYPE.SIP_TRANSPORT_TYPE_UDP;
    }
    public int getSessionExpires() {
        return 3600;
    }
    public int getSessionTimerInterval() {
        return 1200;
    }
    public int getSessionTimerRefresher() {
        return SESSION_TIMER_REFRESHER.SESSION_TIMER_REFRESHER_NONE;
    }
    public int getDefaultSipPort() {
        return sipConstants.SIP_SERVER_PORT_DEFAULT;
    }
    public int getRtpPortOffset() { return 0; }
    public int getTransportPort() { return 0; }
    public int getMediaPortOffset() { return 0; }
    /**
     * Local port numbering starts at this base and moves by CONFIG_LOCAL_TRANSPORT_PORT_BASE per
     * account.
     */
    private static final int CONFIG_LOCAL_PORT_BASE = 5062;
    private static final int CONFIG_LOCAL_TRANSPORT_PORT_BASE = 1000;
    /**
     * Spaces accounts 1000 ports apart starting from 5062: account 0 gets 5062, account 2 gets
     * 5062 + 2000 = 7062.
     */
    public int getLocalPort(int accountId) {
        return CONFIG_LOCAL_PORT_BASE + CONFIG_LOCAL_TRANSPORT_PORT_BASE * accountId;
    }
    /**
     * Starts one step above getLocalPort, so it equals getLocalPort(index + 1): index 0 gives 5062
     * + 1000 = 6062, and index 2 gives 6062 + 2000 = 8062.
     */
    public int getLocalPortForIndex(int index) {
        int port = CONFIG_LOCAL_PORT_BASE + CONFIG_LOCAL_TRANSPORT_PORT_BASE;
        port = port + CONFIG_LOCAL_TRANSPORT_PORT_BASE * index;
        return port;
    }
    public int getAuthType() { return 0; }
    public boolean isStunEnabled() { return false; }
    public String getStunServer() { return ""; }
    public String getProxyUserName() { return ""; }
    public int getTransportPortOffset() { return 0; }
    public boolean isSrtpEnabled() { return false; }
    public String getTransportName() { return ""; }
    public boolean isRtcpMuxEnabled() { return false; }
    public int getInfoType() { return sipConstants.INFO_TYPE_NONE; }
    public int getPublishExpires() { return 3600; }
    public boolean isCallWaitingEnabled() { return false; }
    public int getRegExpires() { return 3600; }
    public String getOutboundProxyHost() { return ""; }
    public boolean isTlsEnabled() { return false; }
    public int getRtpPort() { return 3348; }
    public boolean isPrackEnabled() { return false; }
    public int getHeaderType() { return 0; }
    public int getSubscribeExpires() { return 3600; }
    public int getRedirectInfoDetection() { return SIP_REDIRECT_INFO_DETECTION.SIP_REDIRECT_INFO_DETECTION_NONE; }
    public boolean isDirectIpCallEnabled() { return true; }
    public boolean isPresenceEnabled() { return false; }
    public int getNatType() { return 0; }
    public boolean isSessionTimerEnabled() { return false; }
    public boolean isCallHoldEnabled() { return true; }
    public int getReRegExpires() { return 3600; }
    public boolean isTurnEnabled() { return false; }
    public int getMaxSessions() { return 0; }
    public int getMediaProtocol() {
        return SAL_MEDIA_PROTO.SAL_PROTO_RTPAVP;
    }
    public int getMaxRetries() { return 20; }
    public int getRegRetryInterval() { return 120; }
    public int getMaxActiveCalls() { return 20; }
    public int getKeepAliveTimeout() { return 30; }
    public boolean isKeepAliveEnabled() { return true; }
    public boolean isDtmfInband() { return false; }
    public boolean isRegisterEnabled() { return true; }
    public boolean isPreventSipHackingEnabled() { return false; }

    /////////////////////////////////////////////////////////
    // Table Operation

    public AccountStore(Context context) {
        // Keeps the context in this class's own field and passes it to the inherited attach before
        // any table work starts.
        this.context = context;

        super.attach(this.context);

        // createTable must run before getAccounts, because its reload is what fills the cache that
        // the count below reads.
        createTable();
        if (getAccounts().size() == 1) {
            AppLog.log("Codes already loaded");
        } else {
            // Runs only while the current count is below 1, that is, when the table is empty. In
            // that case i starts at 0 and one AccountData with accountId 0 is inserted, and each
            // insert reloads the cache. With one row the log branch runs, and with two or more
            // rows the loop body never runs.
            for (int i = getAccounts().size(); i < 1; i++) {
                AccountData account = new AccountData();
                account.accountId = i;
                insertAccount(account);
            }
        }

        // AudioCodecStore is a shared instance, so this context only matters if it does not exist
        // yet; when its table is empty it seeds default codecs for account 0.
        audioCodecStore = AudioCodecStore.getInstance(context);
        videoCodecStore = VideoCodecStore.getInstance(context);
    }

    /**
     * Creates the store on the first call only; later calls return the same instance and ignore
     * the context argument. Being static synchronized, concurrent first calls cannot build two
     * stores.
     */
    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public int createTable() {
        synchronized (lock) {

            // Builds the column list as "AccountId INTEGER, IsActivated SMALLINT, IsOutboundProxy
            // SMALLINT, " followed by one VARCHAR column per key of a fresh AccountData's
            // stringMap, so the schema follows the keys AccountData starts with.
            StringBuilder tableSchemaSql = new StringBuilder();

            //construct table schema
            tableSchemaSql.append(idColumn).append(" INTEGER, ");
            tableSchemaSql.append("IsActivated SMALLINT, ");
            tableSchemaSql.append("IsOutboundProxy SMALLINT, ");

            AccountData accountData = new AccountData();
            Iterator<String> iterator = accountData.stringMap.keySet().iterator();
            for (; iterator.hasNext(); ) {
                String columnName = iterator.next();
                tableSchemaSql.append(columnName).append(" VARCHAR, ");
            }

            // Drops the final two characters, the trailing ", ", so for example "..., RegName
            // VARCHAR, " becomes "..., RegName VARCHAR".
            tableSchemaSql = new StringBuilder(
                tableSchemaSql.substring(0, tableSchemaSql.length() - 2));

            // On failure returns -1 without reloading, leaving the cache as it was.
            if (super.makeTable(tableName, tableSchemaSql.toString()) < 0) {
                return -1;
            }

            // Refills the cache from every row so the constructor can count the existing accounts.
            reloadAccounts(null);

            return 0;
        }
    }

    /**
     * Maps the id and the two flags to their columns and copies each non-null stringMap entry.
     * Null entries are left out, so an update keeps the stored text for them and a queryByValues
     * filter does not test them. The flags are stored as 1 or 0.
     */
    public final ContentValues toContentValues(AccountData account) {
        if (account == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put(idColumn, account.accountId);
        values.put("IsActivated", account.isLineEnabled);
        values.put("IsOutboundProxy", account.isOutboundProxy);

        //save normal other info
        for (Iterator<String> iterator = account.stringMap.keySet().iterator();
            iterator.hasNext(); ) {
            String key = iterator.next();
            if (account.stringMap.get(key) != null) {
                values.put(key, account.stringMap.get(key));
            }
        }

        return values;
    }

    /**
     * With null, reads every row; otherwise reads only the rows matching all the values
     * toContentValues derives from the given account. The new list is built locally and assigned
     * at the end. So a null cursor leaves the old cache untouched, a query with no rows installs
     * an empty list, and a half-built list is never published.
     */
    public void reloadAccounts(AccountData account) {
        synchronized (lock) {
            ArrayList<AccountData> accounts = new ArrayList<AccountData>();

            Cursor cur = null;
            if (account == null) {
                cur = super.queryAll(tableName);
            } else {
                ContentValues values = toContentValues(account);
                cur = super.queryByValues(tableName, values);
            }
            if (cur == null) {
                return;
            }

            if (!cur.moveToFirst()) {
                cur.close();
                this.accounts = accounts;
                return;
            }

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                AccountData currAccount = new AccountData();

                int columnIndex = cur.getColumnIndex(idColumn);
                currAccount.accountId = cur.getInt(columnIndex);
                columnIndex = cur.getColumnIndex("IsActivated");
                // Any stored value above 0 reads as true, so 1 becomes true and 0 becomes false.
                currAccount.isLineEnabled = cur.getInt(columnIndex) > 0;
                columnIndex = cur.getColumnIndex("IsOutboundProxy");
                currAccount.isOutboundProxy = cur.getInt(columnIndex) > 0;

                // Reads one text column per key of a fresh AccountData's stringMap, the same keys
                // createTable used for the schema. Each default is replaced with the stored value,
                // which may be null.
                for (Iterator<String> iterator = currAccount.stringMap.keySet().iterator();
                    iterator.hasNext(); ) {
                    String key = iterator.next();
                    columnIndex = cur.getColumnIndex(key);
                    currAccount.stringMap.put(key, cur.getString(columnIndex));
                }

                accounts.add(currAccount);

                cur.moveToNext();
            }

            cur.close();

            this.accounts = accounts;
        }
    }

    /**
     * Returns the cached list itself rather than a copy, without taking the lock; it is null until
     * a reload has installed a list.
     */
    public ArrayList<AccountData> getAccounts() {
        return accounts;
    }

    /**
     * Returns -1 for a null account or a negative insertRow result; on success reloads the whole
     * table so the cache includes the new row.
     */
    public int insertAccount(AccountData account) {
        synchronized (lock) {

            if (account == null) {
                return -1;
            }

            ContentValues values = toContentValues(account);
            int rowId = super.insertRow(tableName, idColumn, values);
            if (rowId < 0) {
                return -1;
            }

            reloadAccounts(null);

            return 0;
        }
    }

    /**
     * Writes every column from toContentValues to the rows whose AccountId equals the account's
     * id, with the where clause built as text, for example "AccountId = 0". A negative id skips
     * the write. Zero matched rows also count as failure and return -1 without a reload; only a
     * successful update reloads the cache.
     */
    public int updateAccount(AccountData account) {
        synchronized (lock) {

            if (account == null) {
                return -1;
            }

            int accountId = account.accountId;
            ContentValues values = toContentValues(account);
            int rowCount = -1;
            if (tableName != null && values != null && idColumn != null && accountId >= 0) {
                rowCount = dbHelper.getWritableDatabase().update(tableName, values,
                    idColumn + " = " + Integer.toString(accountId), null);
            }
            if (rowCount <= 0) {
                return -1;
            }

            reloadAccounts(null);

            return 0;
        }
    }


    //////////////////////////////////////////////////////////////
    // one to many function

    public boolean isAudioCodecEnabled(int accountId, int codecId) {

        // Looks the codec up by account and codec id in the audio store's cache. A missing store
        // or codec counts as disabled, and any IsEnable value other than 0 counts as enabled.
        if (audioCodecStore == null) {
            return false;
        }

        AudioCodecData audioCodecData = audioCodecStore.findCodec(accountId, codecId);
        if (audioCodecData == null) {
            return false;
        }
        if (audioCodecData.intMap.get("IsEnable").intValue() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as the audio check, applied to the video codec store: a missing store or codec, or
     * IsEnable 0, gives false.
     */
    public boolean isVideoCodecEnabled(int accountId, int codecId) {

        if (videoCodecStore == null) {
            return false;
        }

        VideoCodecData videoCodecData = videoCodecStore.findCodec(accountId, codecId);
        if (videoCodecData == null) {
            return false;
        }
        if (videoCodecData.intMap.get("IsEnable").intValue() == 0) {
            return false;
        }

        return true;
    }


    /**
     * Changes the cached AccountData first, then persists it with updateAccount. The result of
     * updateAccount is not checked, so 0 is returned for any valid position even if the write
     * failed, and the cache keeps the new value until the next reload. The other setters follow
     * the same pattern.
     */
    public int setRegName(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("RegName", value);

            updateAccount(account);
        }

        return 0;
    }

    public int setPassword(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("Password", value);

            updateAccount(account);
        }

        return 0;
    }

    public int setUserName(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("UserName", value);

            updateAccount(account);
        }

        return 0;
    }

    /**
     * Returns null both for a position outside the cache and for an account with no stored
     * UserName; the other string getters behave the same way.
     */
    public String getUserName(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("UserName");
        }
    }

    public String getDisplayName(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("DisplayName");
        }
    }

    public String getPassword(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("Password");
        }
    }

    public String getRegName(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("RegName");
        }
    }

    public int setDisplayName(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("DisplayName", value);

            updateAccount(account);
        }

        return 0;
    }

    public String getRegServerIp(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("RegServerIP");
        }
    }

    public int setRegServerIp(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("RegServerIP", value);

            updateAccount(account);
        }

        return 0;
    }

    public String getRegServerIp2(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return null;
            }

            AccountData account = accounts.get(accountId);
            return account.stringMap.get("RegServerIP2");
        }
    }

    public int setRegServerIp2(int accountId, String value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("RegServerIP2", value);

            updateAccount(account);
        }

        return 0;
    }


    /**
     * Falls back to sipConstants.SIP_SERVER_PORT_DEFAULT when the position is outside the cache or
     * when FileUtils.isNumeric rejects the stored text; otherwise it parses the text, so "5070"
     * gives 5070.
     */
    public int getRegServerPort(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return sipConstants.SIP_SERVER_PORT_DEFAULT;
            }

            String valueStr = accounts.get(accountId).stringMap.get("RegServerPort");
            if (!FileUtils.isNumeric(valueStr)) {
                return sipConstants.SIP_SERVER_PORT_DEFAULT;
            }

            return Integer.parseInt(valueStr);
        }
    }


    /**
     * Same fallback rules as getRegServerPort, applied to the RegServerPort2 column.
     */
    public int getRegServerPort2(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return sipConstants.SIP_SERVER_PORT_DEFAULT;
            }

            String valueStr = accounts.get(accountId).stringMap.get("RegServerPort2");
            if (!FileUtils.isNumeric(valueStr)) {
                return sipConstants.SIP_SERVER_PORT_DEFAULT;
            }

            return Integer.parseInt(valueStr);
        }
    }

    /**
     * Stores the port as decimal text, for example 5060 becomes "5060", which is the form
     * getRegServerPort parses back.
     */
    public int setRegServerPort(int accountId, int value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("RegServerPort", String.valueOf(value));

            updateAccount(account);
        }

        return 0;
    }

    public int setRegServerPort2(int accountId, int value) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.stringMap.put("RegServerPort2", String.valueOf(value));

            updateAccount(account);
        }

        return 0;
    }

    /**
     * Unlike the registration ports, returns -1 for a position outside the cache and 0 for a
     * missing or empty value. It parses without a numeric check, so text such as "abc" throws
     * NumberFormatException.
     */
    public int getProxyServerPort(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            String valueStr = accounts.get(accountId).stringMap.get("ProxyServerPort");
            if (valueStr == null || valueStr.equals("")) {
                return 0;
            }

            return Integer.parseInt(valueStr);
        }
    }

    /**
     * Out-of-range positions report false; otherwise returns the cached flag loaded from
     * IsOutboundProxy.
     */
    public boolean isOutboundProxyEnabled(int accountId) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return false;
            }

            return accounts.get(accountId).isOutboundProxy;
        }
    }

    /**
     * A line with no cached row counts as enabled only when its id equals
     * sipConstants.SIP_ACCOUNT_ID_DIRECTIP; stored lines report their IsActivated flag.
     */
    public boolean isLineEnabled(int lineId) {
        synchronized (lock) {
            if (accounts == null || lineId >= accounts.size()) {
                return lineId == sipConstants.SIP_ACCOUNT_ID_DIRECTIP;
            }

            AccountData account = accounts.get(lineId);
            return account.isLineEnabled;
        }
    }

    /**
     * Sets the cached flag and persists it; it is written to IsActivated as 1 or 0 and read back
     * by isLineEnabled.
     */
    public int setLineEnabled(int accountId, boolean isLineEnabled) {
        synchronized (lock) {
            if (accounts == null || accountId >= accounts.size()) {
                return -1;
            }

            AccountData account = accounts.get(accountId);
            account.isLineEnabled = isLineEnabled;

            updateAccount(account);
        }

        return 0;
    }
}
