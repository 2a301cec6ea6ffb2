package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.connectivity.PreferenceStore;
import com.peldeno.pini.fcm.FcmService;
import com.peldeno.pini.intercom.activities.IntercomGridActivity;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.phone.state.SipManager;

/** The main screen's web panel, the signed-in user's subscriptions and the way into the intercoms. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * The URL the WebView loads when no page is passed in, and the base for the pages the tests
     * open.
     */
    private static final String PANEL = MainActivity.getDefaultPanelUrl();
    private final Phone phone = new Phone();

    @Before
    public void start() {
        StubServer.start();
        // no one has signed in yet
        IntercomManager.INSTANCE.reset();
        PreferenceStore.INSTANCE.setUserId("");
    }

    @After
    public void end() {
        IntercomManager.INSTANCE.reset();
    }

    /**
     * Wraps the IOException so the call can sit inside waitFor lambdas, which cannot throw checked
     * exceptions.
     */
    private static List<String> pushChannels(String fcmToken) {
        try {
            return StubServer.pushChannels(fcmToken);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void thePanelSignsTheUserInToPushAndTheIntercomsAndTheLogoOpensThem() {
        // The nanoTime suffix keeps the token unique, so channels left on the stub server by
        // earlier tests cannot match.
        String fcmToken = "main-" + System.nanoTime();
        // The token is handed to FcmService before launch, so the sign-in has a token to
        // subscribe.
        Robolectric.buildService(FcmService.class).create().get().onNewToken(fcmToken);
        MainActivity main = (MainActivity) phone.launch();
        assertEquals(PANEL, ((WebView) main.findViewById(R.id.webView)).getUrl());

        String page = PANEL + "?user_id=1001";
        phone.webPage(page);

        assertEquals(page, PreferenceStore.INSTANCE.getCurrentUrl());
        assertEquals("1001", PreferenceStore.INSTANCE.getUserId());
        // List equality needs both channels, in this order, on the stub server's record for this
        // token.
        assertTrue(phone.waitFor(() -> List.of("mng_1001", "belvalix_manager_1001").equals(pushChannels(fcmToken)), 5000));
        assertTrue(phone.waitFor(() -> IntercomManager.INSTANCE.getAccessToken() != null
                && SipManager.getInstance(main).getLineState(0) == LINE_STATE.LINE_STATE_REGISTERED, 5000));

        phone.click("mainImage");
        assertTrue(phone.top() instanceof IntercomGridActivity);
    }

    @Test
    public void aNotificationsPageOpensAndAPageWithoutAUserSignsNoOneIn() {
        // A page outside the panel, passed as open_page, is loaded as given.
        String news = "https://intercom-gateway.example/news/42";
        MainActivity main = (MainActivity) phone.start(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("open_page", news));
        assertEquals(news, ((WebView) main.findViewById(R.id.webView)).getUrl());

        phone.webPage(PANEL + "/MailBox");
        // The test expects nothing to happen, so it sleeps 300 ms to give any background sign-in
        // time to show up.
        phone.sleep(300);

        assertEquals(PANEL + "/MailBox", PreferenceStore.INSTANCE.getCurrentUrl());
        // The empty user id set in start is still there, so this page signed no one in.
        assertEquals("", PreferenceStore.INSTANCE.getUserId());
        assertNull(IntercomManager.INSTANCE.getAccessToken());
    }
}
