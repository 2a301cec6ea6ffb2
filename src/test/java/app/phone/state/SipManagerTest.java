/*
 * Runs under AppTestRunner with phone.launch before each test. One test registers accounts through
 * SipCallManager and checks both the Account table and what CbMobileConfig returns to the stack;
 * one saves audio settings and reads them back; one feeds reports into CbMobileIpc and watches the
 * default EventBus. Line states are polled with phone.waitFor for up to 5000 ms.
 */
package app.phone.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Message;

import com.belvalix.mobile.libcommon.bean.AccountData;
import com.belvalix.mobile.libcommon.bean.AudioData;
import com.belvalix.mobile.libcommon.wrapper.jni.ICbMobileConfig;
import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_PHONE_TO_SIP;
import com.belvalix.mobile.libcommon.wrapper.jni.MSG_S2P_TO_PHONE;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileConfig;
import com.belvalix.mobile.libcommon.wrapper.struct.CbMobileIpc;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.util.ArrayList;
import java.util.List;

import app.media.config.AccountStore;
import app.media.config.AudioSettingStore;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import sip.call.SipCallManager;

import static com.belvalix.mobile.libcommon.wrapper.jni.sipConstants.*;

/** The SIP line's account in the SDK's SQLite stores, what the stack reads back through the config callback, and the stack's reports. */
@RunWith(AppTestRunner.class)
public class SipManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Before
    public void start() {
        // the app starts the SDK and its message service
        phone.launch();
    }

    /**
     * Only password and server port vary between callers; user and registration names share one
     * value.
     */
    private static AccountData account(String password, String port) {
        AccountData account = new AccountData();
        account.accountId = CFG_ID_ACCOUNT_01;
        account.isLineEnabled = true;
        account.stringMap.put("UserName", "6100200001");
        account.stringMap.put("RegName", "6100200001");
        account.stringMap.put("DisplayName", "Flat 1A - Rossi");
        account.stringMap.put("Password", password);
        account.stringMap.put("RegServerIP", "127.0.0.1");
        account.stringMap.put("RegServerPort", port);
        return account;
    }

    /**
     * Reads one column of the row whose AccountId is 0; the column name is spliced into the SQL
     * text and only the id is bound. The cursor closes when the block ends.
     */
    private String stored(String column) {
        try (Cursor row = AccountStore.getInstance(app).dbHelper.getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM Account WHERE AccountId = ?", new String[] {"0"})) {
            assertTrue(row.moveToFirst());
            return row.getString(0);
        }
    }

    @Test
    public void registeredAccountIsStoredAndReadBackByTheStack() {
        SipCallManager.getInstance(app).registerLine(account("s1pPa55", "5062"));
        assertTrue(phone.waitFor(() -> SipManager.getInstance(app).getLineState(0) == LINE_STATE.LINE_STATE_REGISTERED, 5000));
        assertEquals("6100200001", stored("UserName"));
        assertEquals("1", stored("IsActivated"));

        // Each getter's last argument is the fallback, chosen so that a missing key makes the
        // assertion fail.
        ICbMobileConfig config = CbMobileConfig.getInstance(app);
        int section = CFG_ID_ACCOUNT_01;
        assertEquals(TRUE, config.getInt(section, ACCOUNT_KEY_GENERAL_ENABLE, FALSE));
        assertEquals("6100200001", config.getString(section, ACCOUNT_KEY_GENERAL_USERNAME, null));
        assertEquals("6100200001", config.getString(section, ACCOUNT_KEY_GENERAL_AUTHNAME, null));
        assertEquals("Flat 1A - Rossi", config.getString(section, ACCOUNT_KEY_GENERAL_DISPLAYNAME, null));
        assertEquals("s1pPa55", config.getString(section, ACCOUNT_KEY_GENERAL_PWD, null));
        assertEquals("127.0.0.1", config.getString(section, ACCOUNT_KEY_SIP_SERVER, null));
        assertEquals(5062, config.getInt(section, ACCOUNT_KEY_SIP_PORT, 0));
        // the line's codecs: the seeded PCMU first
        assertEquals(TRUE, config.getInt(section, ACCOUNT_KEY_AUDIO00_ENABLE, FALSE));
        assertEquals("PCMU", config.getString(section, ACCOUNT_KEY_AUDIO00_NAME, null));
        // The fallback is -1 here because the expected payload is itself 0.
        assertEquals(0, config.getInt(section, ACCOUNT_KEY_AUDIO00_PAYLOAD, -1));

        // an account with values left unset keeps the stored ones
        AccountData update = new AccountData();
        // Only the enable flag and a new password are set; the user name surviving in the table
        // shows registerLine merges into the stored row.
        update.isLineEnabled = true;
        update.stringMap.put("Password", "n3wPa55");
        SipCallManager.getInstance(app).registerLine(update);
        assertEquals("n3wPa55", config.getString(section, ACCOUNT_KEY_GENERAL_PWD, null));
        assertEquals("6100200001", stored("UserName"));
        // the user's line as the sign-in registers it
        SipCallManager.getInstance(app).registerLine(account("s1pPa55", "5060"));

        // the stack sets the line state through the callback, and reads it back
        assertEquals(LINE_STATE.LINE_STATE_REGISTERED, config.getInt(CFG_ID_STATUS, STATUS_KEY_ACCOUNT_01, -1));
        assertEquals(0, config.setInt(CFG_ID_STATUS, STATUS_KEY_ACCOUNT_01 + 1, LINE_STATE.LINE_STATE_REGISTERED));
        assertEquals(LINE_STATE.LINE_STATE_REGISTERED, SipManager.getInstance(app).getLineState(1));
        // Setting it back to unknown and reading it through the callback shows the status section
        // keeps what the stack writes.
        assertEquals(0, config.setInt(CFG_ID_STATUS, STATUS_KEY_ACCOUNT_01 + 1, LINE_STATE.LINE_STATE_UNKNOW));
        assertEquals(LINE_STATE.LINE_STATE_UNKNOW, config.getInt(CFG_ID_STATUS, STATUS_KEY_ACCOUNT_01 + 1, -1));

        // a second account's change reaches its own line
        AccountData second = account("s3cond", "5060");
        second.accountId = CFG_ID_ACCOUNT_01 + 1;
        AccountStore.getInstance(app).insertAccount(second);
        SipCallManager.getInstance(app).registerLine(second);
        assertTrue(phone.waitFor(() -> SipManager.getInstance(app).getLineState(1) == LINE_STATE.LINE_STATE_REGISTERED, 5000));
    }

    @Test
    public void savedAudioSettingsAreTheOnesReadBack() {
        AudioSettingStore store = AudioSettingStore.getInstance(app);
        assertTrue(store.isCng());
        AudioData changed = new AudioData();
        changed.isEchoCancellation = true;
        store.saveSettings(changed);
        // The first save left isCNG at its AudioData default, and that default overwrote the
        // stored true.
        assertFalse(store.isCng());
        changed.isCNG = true;
        store.saveSettings(changed);
        assertTrue(store.isCng());
        // Two saves still leave a single row in the table.
        try (Cursor rows = store.queryAll(store.tableName)) {
            assertEquals(1, rows.getCount());
        }
    }

    /** Receives what the SDK service relays to the screens. */
    public static class Screen {
        final List<Message> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(Message message) {
            // Keeps a copy so the recorded message does not depend on the sender reusing the
            // object it delivered.
            messages.add(Message.obtain(message));
        }
    }

    @Test
    public void stackReportsReachTheScreensByTheirKind() {
        Screen screen = new Screen();
        // The default EventBus is process-wide, so the finally block unregisters the screen even
        // when an assertion fails.
        EventBus.getDefault().register(screen);
        try {
            // A listener is already installed by phone.launch: CbMobileIpc answers -1 without one,
            // yet the first call below gets 0, so the -1 after it comes from the listener.
            CbMobileIpc stack = CbMobileIpc.getInstance();
            // a word without the S2P bit is no report
            assertEquals(0, stack.reportMessage(MSG_PHONE_TO_SIP.MSG_P2S_HANGUP, 0, LINE_STATE.LINE_STATE_REGISTERED));
            // an S2P word this overload does not carry
            assertEquals(-1, stack.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_ESTABLISHED_CALL, 0, 0));
            assertTrue(screen.messages.isEmpty());

            stack.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_REG_STATUS, 0, LINE_STATE.LINE_STATE_REGISTERED);
            stack.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_FINISHED_CALL, 1077, 0);
            stack.reportMessage(MSG_S2P_TO_PHONE.MSG_S2P_FAILED_CALL, 1078, 0, "Busy here");

            // Exactly the three accepted reports arrive, in the order sent; their what values are
            // the relay's own kinds, 3 for registration and 2 for a finished call.
            assertEquals(3, screen.messages.size());
            assertEquals(3, screen.messages.get(0).what);
            assertEquals(LINE_STATE.LINE_STATE_REGISTERED, screen.messages.get(0).arg2);
            assertEquals(2, screen.messages.get(1).what);
            assertEquals(1077, screen.messages.get(1).arg1);
            // A finished call with no reason gets a fixed text, while a failed call keeps the
            // reason it was given.
            assertEquals("the other part has hung up", screen.messages.get(1).obj);
            assertEquals(1078, screen.messages.get(2).arg1);
            assertEquals("Busy here", screen.messages.get(2).obj);
        } finally {
            EventBus.getDefault().unregister(screen);
        }
    }
}
