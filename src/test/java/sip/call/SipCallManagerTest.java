package sip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvalix.mobile.libcommon.bean.Channel;
import com.belvalix.mobile.libcommon.bean.MakeCallBean;
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.LINE_STATE;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.belvalix.mobile.libcommon.wrapper.jni.VOICE_PARAMS;
import com.belvalix.mobile.libcommon.wrapper.struct.MediaParamsWrap;
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.Phone;

import app.media.MediaManager;
import app.phone.state.SipManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.engine.av;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

/** The call rules of the SDK's facade: the line check, the call id range, DTMF. */
@RunWith(AppTestRunner.class)
public class SipCallManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private final List<Integer> calls = new ArrayList<>();
    private SipCallManager sdk;

    @Before
    public void start() {
        // the app starts the SDK and its message service; the signed-in user's line registers
        StubServer.start();
        phone.launch();
        phone.webPage("https://intercom-gateway.example/panel?user_id=1001");
        sdk = SipCallManager.getInstance(app);
        // waitFor pumps the main looper between checks, so the registration set off by the page
        // load can finish; false after 5 s fails the setup.
        assertTrue(phone.waitFor(() -> lineState() == LINE_STATE.LINE_STATE_REGISTERED, 5000));
        // Drops DTMF recorded during startup, so tests see only their own digits.
        av.sentDtmf.clear();
    }

    @After
    public void end() {
        // Ends every call made through establishedCall, even after a failed assertion; calls made
        // directly with makeCall are not in the list.
        for (int callId : calls) sdk.endCall(callId);
    }

    private static MakeCallBean callTo(String user) {
        MakeCallBean bean = new MakeCallBean();
        bean.remoteUserName = user;
        bean.callVideoMode = CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO;
        return bean;
    }

    /** A call the intercom has taken, with its media started. */
    private int establishedCall(String user) {
        int callId = sdk.makeCall(callTo(user), app);
        calls.add(callId);
        // makeCall returns an id at once; the call counts as established only when MediaManager
        // has a record for it, which the wait polls for.
        assertTrue(phone.waitFor(() -> MediaManager.getInstance(app).findCall(callId) != null, 5000));
        return callId;
    }

    private int lineState() {
        return SipManager.getInstance(app).getLineState(0);
    }

    @Test
    public void callsNeedARegisteredLineExceptDirectIpCalls() {
        sdk.setLineEnabled(false);
        assertTrue(phone.waitFor(() -> lineState() == LINE_STATE.LINE_STATE_UNKNOW, 5000));
        try {
            // The refused call would have taken the next counter value; once the engine is idle it
            // must hold no call under that id.
            int refused = sdk.callIdCounter + 1;
            assertEquals(-1, sdk.makeCall(callTo("6100100001"), app));
            SipMobileWrap.awaitIdle();
            assertFalse(SipMobileWrap.hasCall(refused));

            // An IP address target is called directly and is accepted even with the line disabled.
            int direct = establishedCall("127.0.0.30");
            assertTrue(SipMobileWrap.hasCall(direct));
        } finally {
            // Re-enabled in finally so that a failed assertion does not leave the rest of the test
            // without a registered line.
            sdk.setLineEnabled(true);
            phone.waitFor(() -> lineState() == LINE_STATE.LINE_STATE_REGISTERED, 5000);
        }
        assertTrue(establishedCall("6100100001") > 0);

        // asking for the line's state leaves the line as it is
        assertEquals(LINE_STATE.LINE_STATE_REGISTERED, sdk.getLineState());
        SipMobileWrap.awaitIdle();
        assertEquals(LINE_STATE.LINE_STATE_REGISTERED, lineState());
    }

    @Test
    public void callIdsWrapWithinThePhoneRange() {
        // With the counter at CALL_ID_PHONE_END - 1, the next id is CALL_ID_PHONE_END and the one
        // after that wraps to CALL_ID_PHONE_BEGIN rather than leaving the range.
        sdk.callIdCounter = sipConstants.CALL_ID_PHONE_END - 1;
        assertEquals(sipConstants.CALL_ID_PHONE_END, establishedCall("127.0.0.30"));
        assertEquals(sipConstants.CALL_ID_PHONE_BEGIN, establishedCall("127.0.0.31"));
        assertEquals(sipConstants.CALL_ID_PHONE_BEGIN + 1, establishedCall("127.0.0.32"));
    }

    @Test
    public void audioThatCannotStartLeavesNoEngineChannel() {
        sdk.initMedia(app);
        MediaManager media = MediaManager.getInstance(app);
        MediaParamsWrap params = new MediaParamsWrap(new VOICE_PARAMS());
        params.setDec_name("X-NONE");
        params.setDec_payload(-1);
        // Creating and then deleting a channel reveals the lowest free engine channel id; getting
        // the same id later shows that the failed startAudio holds no channel.
        int lowestFree = av.ave_VoE_CreateChannel();
        av.ave_VoE_DeleteChannel(lowestFree);

        // a codec the table does not have
        assertEquals(-1, media.startAudio(1, params));
        assertEquals(lowestFree, av.ave_VoE_CreateChannel());
        av.ave_VoE_DeleteChannel(lowestFree);

        // no free slot
        params.setDec_name("PCMU");
        // Every slot is marked busy so startAudio finds none free; the finally sets them back to 0
        // so later code sees free slots.
        for (Channel slot : media.mChannels) slot.status = 1;
        try {
            assertEquals(-1, media.startAudio(1, params));
            assertEquals(lowestFree, av.ave_VoE_CreateChannel());
            av.ave_VoE_DeleteChannel(lowestFree);
        } finally {
            for (Channel slot : media.mChannels) slot.status = 0;
        }
    }

    @Test
    public void dtmfSendsTheFirstValidDigitOnTheCallsAudioChannel() {
        int callId = establishedCall("127.0.0.30");
        int channel = MediaManager.getInstance(app).findChannel(callId).channelAudioId;
        // Each relay maps to the digit code at the same index: 0 and 9 to themselves, * to 10, #
        // to 11, and a7# to 7, because only the first valid digit is sent.
        String[] relays = {"0", "9", "*", "#", "a7#"};
        int[] digits = {0, 9, 10, 11, 7};
        for (int i = 0; i < relays.length; i++) {
            av.sentDtmf.clear();
            assertEquals(relays[i], 0, sdk.sendDtmf(callId, relays[i]));
            assertEquals(relays[i], 1, av.sentDtmf.size());
            assertEquals(relays[i], digits[i], av.sentDtmf.get(0).digit);
            assertEquals(channel, av.sentDtmf.get(0).channel);
            // the call's DTMF payload type is set: the digit goes out of band
            assertEquals(1, av.sentDtmf.get(0).outband);
            // and is played to the user too
            assertEquals(digits[i], ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
        }

        av.sentDtmf.clear();
        // A string with no valid digit and an unknown call id both return -1 and send nothing.
        assertEquals(-1, sdk.sendDtmf(callId, "ab"));
        assertEquals(-1, sdk.sendDtmf(callId + 100, "1"));
        assertTrue(av.sentDtmf.isEmpty());
    }
}
