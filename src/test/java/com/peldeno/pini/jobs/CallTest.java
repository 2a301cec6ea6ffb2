/*
 * Drives intercom calls end to end through the app's screens, the SIP call manager, SipMobileWrap
 * and av, whose static fields the tests read to see live calls, sent DTMF digits and mute states.
 * start() launches the app against StubServer with a cleared IntercomManager. Most tests then sign
 * in through the panel page, open an intercom screen either from the grid or directly with an
 * IntercomDevice, and place a call with call(). Incoming calls are injected with
 * SipMobileWrap.remoteIncomingCall. phone.clock advances time to reach the 10 s connect timeout
 * and the 60 s ring timeout.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.intercom.activities.IntercomCallActivity;
import com.peldeno.pini.intercom.activities.IntercomMainActivity;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice;
import com.peldeno.pini.network.pojos.responses.userInfo.Relay;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.util.Arrays;

import app.media.MediaManager;
import app.phone.state.SipManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.engine.av;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sip.call.SipCallManager;

/** The outgoing video call, opening the door during a call and the incoming call, through the SDK and the native stand-in. */
@RunWith(AppTestRunner.class)
public class CallTest {
    /**
     * signIn() opens this panel URL with user_id=1001; the waits in signIn() show that it leads to
     * loaded intercom settings and a registered SIP line.
     */
    private static final String SIGN_IN = MainActivity.getDefaultPanelUrl() + "?user_id=1001";
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;

    @Before
    public void start() {
        StubServer.start();
        IntercomManager.INSTANCE.reset();
        // av's recorded DTMF and mute maps are static and outlive a test, so they are emptied
        // before each one.
        av.sentDtmf.clear();
        av.muted.clear();
        phone = new Phone();
        phone.launch();
    }

    @After
    public void end() {
        // a new process: no call in the SDK or the stand-in, no screen listening for SIP events
        Activity top = phone.top();
        if (top != null && EventBus.getDefault().isRegistered(top)) EventBus.getDefault().unregister(top);
        // Ends whatever call id IntercomManager holds before reset() forgets it, so SipCallManager
        // has no call left over for the next test.
        SipCallManager.getInstance(app).endCall(IntercomManager.INSTANCE.getCallId());
        IntercomManager.INSTANCE.reset();
    }

    private void signIn() {
        phone.webPage(SIGN_IN);
        assertTrue(phone.waitFor(() -> IntercomManager.INSTANCE.getSettings() != null
                && lineState() == LINE_STATE.LINE_STATE_REGISTERED, 5000));
    }

    private int lineState() {
        return SipManager.getInstance(app).getLineState(0);
    }

    private void grantPermissions() {
        // Granting camera, microphone and storage in advance avoids the permission prompt; the
        // grid test answers that prompt with answerPermissions(true) instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The intercom screen as the grid opens it for this device. */
    private void open(String location, Relay... relays) {
        // The serial, SIP number and id are the same for every directly opened screen; only the
        // location and relays change from test to test.
        IntercomDevice device = new IntercomDevice(1, 1, location, "0C1105000009", Arrays.asList(relays), "pwd", "6100100009", "dev-0009");
        phone.start(new Intent(app, IntercomMainActivity.class).putExtra("intercomItem", device));
    }

    private View view(int id) {
        return phone.top().findViewById(id);
    }

    /**
     * Counts as established only while the intercom screen is on top and its end-call button is
     * shown, so it is false while the incoming-call screen is still ringing.
     */
    private boolean established() {
        return phone.top() instanceof IntercomMainActivity && view(R.id.imgEndCall).getVisibility() == View.VISIBLE;
    }

    private void call() {
        phone.click("tvTapToActivate");
        assertTrue(phone.waitFor(this::established, 5000));
    }

    /**
     * Exactly one SurfaceView child means the frame holds a video surface, and an emptied frame,
     * as after hang-up, gives false.
     */
    private static boolean showsVideo(View frame) {
        return ((ViewGroup) frame).getChildCount() == 1 && ((ViewGroup) frame).getChildAt(0) instanceof SurfaceView;
    }

    /**
     * Looks up the media channel of the current call id, so DTMF and mute records can be matched
     * to this call.
     */
    private int audioChannel() {
        return MediaManager.getInstance(app).findChannel(IntercomManager.INSTANCE.getCallId()).channelAudioId;
    }

    /**
     * Robolectric's drawable shadow reports the resource the drawable was made from, which shows
     * which icon a toggle set.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void outgoingVideoCallFromTheGrid() {
        signIn();
        phone.click("mainImage");
        // Accepts the permission prompt raised on the way to the grid; the grid must then list the
        // device named Main gate within 5 s.
        phone.answerPermissions(true);
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Main gate"), 5000));
        phone.click("Main gate");

        call();
        int callId = IntercomManager.INSTANCE.getCallId();
        assertTrue(SipMobileWrap.hasCall(callId));
        assertEquals(View.GONE, view(R.id.connectingAnimation).getVisibility());
        assertTrue(showsVideo(view(R.id.localVideoFrame)));
        assertTrue(showsVideo(view(R.id.remoteVideoFrame)));

        // Each mic click flips both the icon and av's muted flag for the call's audio channel, so
        // a second click returns the channel to unmuted.
        phone.click("imgMic");
        assertEquals(R.drawable.baseline_mic_off_black_24, icon(view(R.id.imgMic)));
        assertEquals(Boolean.TRUE, av.muted.get(audioChannel()));
        phone.click("imgMic");
        assertEquals(Boolean.FALSE, av.muted.get(audioChannel()));
        // the SDK's switch: disabled audio is muted; slots without a call are left alone
        SipCallManager.getInstance(app).setAudioEnabled(false);
        assertEquals(Boolean.TRUE, av.muted.get(audioChannel()));
        assertFalse(av.muted.containsKey(-1));
        SipCallManager.getInstance(app).setAudioEnabled(true);

        AudioManager audio = app.getSystemService(AudioManager.class);
        // The speaker starts on; one click turns it off and shows the volume-off icon.
        assertTrue(audio.isSpeakerphoneOn());
        phone.click("imgSpeaker");
        assertEquals(R.drawable.baseline_volume_off_black_24, icon(view(R.id.imgSpeaker)));
        assertFalse(audio.isSpeakerphoneOn());

        // Hanging up brings back the tap-to-activate prompt, empties the remote frame and removes
        // the call from SipMobileWrap.
        phone.click("imgEndCall");
        assertEquals(View.VISIBLE, view(R.id.tvTapToActivate).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.remoteVideoFrame)).getChildCount());
        assertFalse(SipMobileWrap.hasCall(callId));
    }

    @Test
    public void doorChosenDuringACallGetsItsDtmf() {
        signIn();
        grantPermissions();
        open("Building A entrance", new Relay("Front door", "1", 0), new Relay("Garage", "2", 1));
        call();

        phone.click("btnOpen");
        // With two relays, btnOpen lists the relay names one per line instead of opening at once,
        // unlike the single-relay door in the last test.
        assertTrue(phone.screenText().contains("Front door\nGarage"));
        phone.click("Garage");

        // Choosing Garage sends exactly one DTMF, the relay's "2", on this call's audio channel,
        // and then closes the list.
        assertEquals(1, av.sentDtmf.size());
        assertEquals(2, av.sentDtmf.get(0).digit);
        assertEquals(audioChannel(), av.sentDtmf.get(0).channel);
        assertEquals("Door opened successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screenText().contains("Garage"));
    }

    @Test
    public void incomingCallRingsAndIsAnswered() {
        grantPermissions();
        // remoteIncomingCall returns the incoming call's id, which is later compared with
        // IntercomManager's call id.
        int callId = SipMobileWrap.remoteIncomingCall("6100100001", "Main gate", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        assertTrue(phone.waitFor(() -> phone.top() instanceof IntercomCallActivity, 5000));
        assertTrue(phone.screenText().contains("Incoming call"));
        // The ringing screen vibrates, and answering must stop it.
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        phone.click("buttonAcceptPhoneCall");

        assertTrue(phone.waitFor(this::established, 5000));
        assertEquals(callId, IntercomManager.INSTANCE.getCallId());
        assertTrue(showsVideo(view(R.id.remoteVideoFrame)));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // a second call while this one is up is refused: the stack is told to hang it up
        int second = SipMobileWrap.remoteIncomingCall("6100100002", "Building A entrance", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        // Waits for SipMobileWrap to go idle and runs pending main-looper work, so the refusal has
        // been handled before the checks.
        SipMobileWrap.awaitIdle();
        phone.pump();
        assertFalse(SipMobileWrap.hasCall(second));
        assertTrue(established());
        assertTrue(SipMobileWrap.hasCall(callId));
    }

    // ---- the rules and branches these calls rest on ------------------------------------------

    @Test
    public void incomingCallEndsOnDeclineAndAfterSixtySecondsOfRinging() {
        int declined = SipMobileWrap.remoteIncomingCall("6100100001", "Main gate", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        assertTrue(phone.waitFor(() -> phone.top() instanceof IntercomCallActivity, 5000));
        // Declining returns to MainActivity and ends the call at once, with no time advanced.
        phone.click("buttonDeclineCall");
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(SipMobileWrap.hasCall(declined));

        int unanswered = SipMobileWrap.remoteIncomingCall("6100100001", "Main gate", CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
        assertTrue(phone.waitFor(() -> phone.top() instanceof IntercomCallActivity, 5000));
        // At 59 s the call is still ringing; the next 1000 ms reaches 60 s, which ends the call
        // and returns to MainActivity.
        phone.clock(59000);
        assertTrue(SipMobileWrap.hasCall(unanswered));
        phone.clock(1000);
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(SipMobileWrap.hasCall(unanswered));
    }

    @Test
    public void remoteHangupShowsItsReasonAndLeavingTheScreenHangsUp() {
        signIn();
        grantPermissions();
        open("Main gate", new Relay("Gate", "#", 0));

        call();
        // A null hang-up reason shows a generic toast, while a given reason such as "Busy here" is
        // shown as it is.
        SipMobileWrap.remoteHangup(IntercomManager.INSTANCE.getCallId(), null);
        assertTrue(phone.waitFor(() -> !established(), 5000));
        assertEquals("the other part has hung up", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.tvTapToActivate).getVisibility());

        call();
        SipMobileWrap.remoteHangup(IntercomManager.INSTANCE.getCallId(), "Busy here");
        assertTrue(phone.waitFor(() -> !established(), 5000));
        assertEquals("Busy here", ShadowToast.getTextOfLatestToast());

        call();
        int callId = IntercomManager.INSTANCE.getCallId();
        // Back during a call asks for confirmation, and "End call" hangs up and returns to
        // MainActivity; home hangs up without any click.
        phone.back();
        phone.click("End call");
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(SipMobileWrap.hasCall(callId));

        open("Main gate", new Relay("Gate", "#", 0));
        call();
        callId = IntercomManager.INSTANCE.getCallId();
        phone.home();
        assertFalse(SipMobileWrap.hasCall(callId));
    }

    @Test
    public void callsThatDoNotConnectTimeOutAfterTenSeconds() {
        grantPermissions();
        // With the line disabled no call can start: the click leaves the call id at -1 and only
        // the connecting animation runs.
        SipCallManager.getInstance(app).setLineEnabled(false);
        assertTrue(phone.waitFor(() -> lineState() != LINE_STATE.LINE_STATE_REGISTERED, 5000));
        try {
            open("Main gate", new Relay("Gate", "#", 0));
            phone.click("tvTapToActivate");
            assertEquals(-1, IntercomManager.INSTANCE.getCallId());
            // At 9900 ms the animation is still showing; 100 ms more reaches 10 s, which brings
            // the timeout toast, the prompt and an unregistered state.
            phone.clock(9900);
            assertEquals(View.VISIBLE, view(R.id.connectingAnimation).getVisibility());
            phone.clock(100);
            assertEquals("Error - Connection can't establish, Timeout after 10 seconds", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, view(R.id.tvTapToActivate).getVisibility());
            assertFalse(IntercomManager.INSTANCE.isRegistered());
        } finally {
            // The line is re-enabled even if an assertion failed, and registration is awaited so
            // that the second half starts from a registered line.
            SipCallManager.getInstance(app).setLineEnabled(true);
            phone.waitFor(() -> lineState() == LINE_STATE.LINE_STATE_REGISTERED, 5000);
        }

        // the intercom does not pick up: the timeout hangs the call up
        SipMobileWrap.picksUp = false;
        // With picksUp false the call is placed but never answered, so the same 10 s timeout must
        // hang it up. The finally block restores the static flag for later tests.
        try {
            phone.click("tvTapToActivate");
            int callId = IntercomManager.INSTANCE.getCallId();
            assertTrue(SipMobileWrap.hasCall(callId));
            phone.clock(10000);
            assertEquals(View.VISIBLE, view(R.id.tvTapToActivate).getVisibility());
            assertFalse(SipMobileWrap.hasCall(callId));
        } finally {
            SipMobileWrap.picksUp = true;
        }
    }

    @Test
    public void doorWithOneRelayOpensDirectlyAndOneWithoutDtmfFails() {
        signIn();
        grantPermissions();
        open("Main gate", new Relay("Gate", "#", 0));
        call();
        phone.click("btnOpen");
        // A single relay opens without a chooser; its "#" dtmf is sent as digit 11 with payload
        // 101 and outband 1.
        assertEquals(11, av.sentDtmf.get(0).digit);
        assertEquals(101, av.sentDtmf.get(0).payload);
        assertEquals(1, av.sentDtmf.get(0).outband);
        assertEquals("Door opened successfully", ShadowToast.getTextOfLatestToast());
        // Hangs up and leaves the screen, so the next device opens a fresh intercom screen.
        phone.click("imgEndCall");
        phone.back();

        av.sentDtmf.clear();
        // A relay with an empty dtmf sends nothing and reports the failure in a toast.
        open("Service door", new Relay("Service", "", 0));
        call();
        phone.click("btnOpen");
        assertTrue(av.sentDtmf.isEmpty());
        assertEquals("Failed to open the door, relay or relay.dtmf is null or empty", ShadowToast.getTextOfLatestToast());
    }
}
