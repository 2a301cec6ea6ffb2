/*
 * Feeds FcmService RemoteMessages built in the test and checks what follows. It covers text
 * notifications and where their taps lead, the full-screen call notification with its answer,
 * decline and timeout paths, and moving push channels when the token changes. Before each test it
 * resets intercom state, points the current page at the panel and launches a fresh Phone, because
 * which pushes are shown depends on the open page and on call state. Notifications are looked up
 * through Robolectric's NotificationManager shadow: text pushes by their big text, the call push
 * by its call category.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.google.firebase.messaging.RemoteMessage;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.connectivity.PreferenceStore;
import com.peldeno.pini.fcm.FcmService;
import com.peldeno.pini.intercom.activities.IntercomCallActivity;
import com.peldeno.pini.intercom.activities.IntercomMainActivity;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.service.IntercomCallNotificationService;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The text push, the call push and the token refresh: FCM's part is handing FcmService its messages. */
@RunWith(AppTestRunner.class)
public class PushTest {
    private static final String PANEL = MainActivity.getDefaultPanelUrl();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Made in start, after the reset, so its launch sees a new-process state.
     */
    private Phone phone;

    @Before
    public void start() {
        StubServer.start();
        // a new process: no call flagged, no page open
        IntercomManager.INSTANCE.reset();
        // With the panel as the current page, a relative open_page such as "/news" opens as PANEL
        // + "/news".
        PreferenceStore.INSTANCE.setCurrentUrl(PANEL);
        phone = new Phone();
        phone.launch();
    }

    @After
    public void end() {
        IntercomManager.INSTANCE.reset();
    }

    private void push(String... keyValues) {
        // Arguments are taken as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // Each message gets a new service instance, as FCM would give it. onMessageReceived runs
        // on the test thread, and pump lets the work it posts run.
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(message.build());
        phone.pump();
    }

    private Notification textNotification(String text) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // String.valueOf turns a missing big text into "null", so a notification without one
            // fails the match instead of throwing.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))) return n;
        }
        return null;
    }

    private Notification callNotification() {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // Returns the first notification in the call category, or null.
            if (Notification.CATEGORY_CALL.equals(n.category)) return n;
        }
        return null;
    }

    @Test
    public void textPushNotifiesAndItsTapOpensThePage() throws Exception {
        // A text push: the body to show, the page its tap opens, and the sender page.
        push("msg_body", "Lift out of order", "open_page", "/news", "msg_sender", "/news");

        Notification n = textNotification("Lift out of order");
        assertNotNull(n);
        // Text pushes are posted on "Default Channel".
        assertEquals("Default Channel", n.getChannelId());
        // Sends the tap's PendingIntent, as a user's tap on the notification would.
        n.contentIntent.send();
        phone.pump();

        MainActivity main = (MainActivity) phone.top();
        assertEquals(PANEL + "/news", ((WebView) main.findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void callPushInBackgroundIsAnsweredThenTheIntercomCallIsTaken() throws Exception {
        // Granted up front, so answering opens the device screen without a permission request in
        // the way.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the app in the background, the call push posts a notification. In the foreground
        // the call screen opens directly, as the call-type test shows.
        phone.home();
        push("belvalix_type", "call");

        Notification n = callNotification();
        assertNotNull(n);
        assertNotNull(n.fullScreenIntent);
        // Action 1 is Answer; action 0 is the decline used in the timeout test.
        assertEquals("Answer", String.valueOf(n.actions[1].title));
        n.actions[1].actionIntent.send();
        phone.pump();

        assertTrue(phone.top() instanceof IntercomMainActivity);
        // After Answer the call is flagged active until the SIP call arrives. The notification and
        // its service are gone by then.
        assertTrue(IntercomManager.INSTANCE.isCallActive());
        assertNull(callNotification());
        assertNull(phone.service(IntercomCallNotificationService.class));

        // the intercom's SIP call follows the push and is answered through the EventBus path
        int callId = SipMobileWrap.remoteIncomingCall("6100100001", "Main gate", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        View endCall = phone.top().findViewById(R.id.imgEndCall);
        assertTrue(phone.waitFor(() -> endCall.getVisibility() == View.VISIBLE, 5000));
        assertEquals(callId, IntercomManager.INSTANCE.getCallId());
        assertTrue(IntercomManager.INSTANCE.isRegistered());
        // Once the SIP call is taken, registered turns true and the active flag turns false.
        assertFalse(IntercomManager.INSTANCE.isCallActive());

        SipMobileWrap.remoteHangup(callId, null);
        // A remote hangup clears registered, which ends the call on the app's side.
        assertTrue(phone.waitFor(() -> !IntercomManager.INSTANCE.isRegistered(), 5000));
        phone.back();
    }

    @Test
    public void newTokenMovesTheUsersPushChannelsToIt() throws Exception {
        String oldToken = "old-" + System.nanoTime();
        String newToken = "new-" + System.nanoTime();
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        // The user signs in while the old token is current, so the channels are subscribed under
        // it first.
        fcm.onNewToken(oldToken);
        phone.webPage(PANEL + "?user_id=1001");
        List<String> channels = List.of("mng_1001", "belvalix_manager_1001");
        assertTrue(phone.waitFor(() -> channels.equals(pushChannels(oldToken)), 5000));

        fcm.onNewToken(newToken);

        assertTrue(phone.waitFor(() -> channels.equals(pushChannels(newToken)), 5000));
        // The old token loses its channels, so they move rather than being copied.
        assertTrue(pushChannels(oldToken).isEmpty());
        assertEquals(newToken, PreferenceStore.INSTANCE.getFcmDeviceToken());
    }

    @Test
    public void adminChatIsLeftOutOnlyWhileTheMailboxOrChatIsOpen() {
        String admin = "/companyadmin/messages";
        // A query string after MailBox still counts as the mailbox page.
        phone.webPage(PANEL + "/MailBox?folder=inbox");
        // Only pushes from the admin sender are held back, and only while the mailbox or chat page
        // is open; the news sender still shows on the mailbox page.
        push("msg_body", "admin on mailbox", "msg_sender", admin);
        push("msg_body", "news on mailbox", "msg_sender", "/news");
        phone.webPage(PANEL + "/chat");
        push("msg_body", "admin on chat", "msg_sender", admin);
        phone.webPage(PANEL + "/news");
        push("msg_body", "admin on news", "msg_sender", admin);

        assertNull(textNotification("admin on mailbox"));
        assertNotNull(textNotification("news on mailbox"));
        assertNull(textNotification("admin on chat"));
        assertNotNull(textNotification("admin on news"));
    }

    @Test
    public void onlyABodyOrANotificationPartIsShown() {
        // A data push with no msg_body posts nothing.
        push("open_page", "/news", "msg_sender", "/news");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A notification part titled "call" posts nothing; one with any other title shows its body
        // as the big text.
        notice("call", "Intercom is calling");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        notice("Parcel", "A parcel is at the door");
        assertNotNull(textNotification("A parcel is at the door"));
    }

    private void notice(String title, String body) {
        Bundle bundle = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as carrying a notification part, which the
        // "gcm.n." title and body fill.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        phone.pump();
    }

    @Test
    public void callTypeIsMatchedWholeInAnyCaseAndIgnoredDuringACall() {
        // Uppercase "CALL" still counts as a call push. In the foreground it opens the call screen
        // directly, with no notification service.
        push("belvalix_type", "CALL");
        assertTrue(phone.top() instanceof IntercomCallActivity);
        assertNull(phone.service(IntercomCallNotificationService.class));
        assertNull(callNotification());
        // the intercom's call follows the push; decline ends it
        int callId = SipMobileWrap.remoteIncomingCall("6100100001", "Main gate", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        // Waits until the engine stub has delivered the call, then pump lets the screen take it
        // before decline is tapped.
        SipMobileWrap.awaitIdle();
        phone.pump();
        phone.click("buttonDeclineCall");
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(SipMobileWrap.hasCall(callId));

        // "callback" is not the whole word "call", so it is handled as a text push.
        push("belvalix_type", "callback", "msg_body", "Call the office back");
        assertTrue(phone.top() instanceof MainActivity);
        assertNotNull(textNotification("Call the office back"));

        // Marking a call as registered makes the next call push do nothing; the main screen stays
        // on top.
        IntercomManager.INSTANCE.setRegistered(true);
        push("belvalix_type", "call");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void declineAndTheTimeoutEndTheBackgroundCall() throws Exception {
        phone.home();
        push("belvalix_type", "call");
        // Action 0 declines: the notification and its service go away and nothing opens.
        callNotification().actions[0].actionIntent.send();
        phone.pump();
        assertNull(callNotification());
        assertNull(phone.service(IntercomCallNotificationService.class));
        assertTrue(phone.top() instanceof MainActivity);

        push("belvalix_type", "call");
        // At 59000 ms the notification is still up; at 60500 ms it is gone, so the call times out
        // between those two points.
        phone.clock(59000);
        assertNotNull(callNotification());
        phone.clock(1500);
        assertNull(callNotification());
        assertNull(phone.service(IntercomCallNotificationService.class));
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void withoutAUserANewTokenIsOnlyStored() throws Exception {
        String token = "alone-" + System.nanoTime();
        // An empty user id means no one is signed in.
        PreferenceStore.INSTANCE.setUserId("");
        Robolectric.buildService(FcmService.class).create().get().onNewToken(token);
        // Gives any subscription a second to happen before checking that none did.
        phone.sleep(1000);

        assertEquals(token, PreferenceStore.INSTANCE.getFcmDeviceToken());
        assertTrue(pushChannels(token).isEmpty());
    }

    private static List<String> pushChannels(String token) {
        try {
            return StubServer.pushChannels(token);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
