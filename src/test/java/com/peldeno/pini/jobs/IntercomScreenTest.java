/*
 * Checks the device screen reached from the grid before any call is up. It covers which buttons
 * the token's settings show, the dialog the open-door button raises instead of sending tones, and
 * the way to the log, the temp keys and back. It reuses IntercomGridTest's openGrid, cards and
 * end, so sign-in and teardown match the grid tests. The engine stub's recorded DTMF is cleared
 * before each test, so an empty list proves no door tone was sent.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.peldeno.pini.intercom.activities.IntercomGridActivity;
import com.peldeno.pini.intercom.activities.IntercomLogActivity;
import com.peldeno.pini.intercom.activities.IntercomMainActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivity;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.engine.av;
import org.robolectric.RuntimeEnvironment;

/** The intercom screen before a call (its buttons, the door-not-active dialog, the log and keys, back). */
@RunWith(AppTestRunner.class)
public class IntercomScreenTest {
    private final Phone phone = new Phone();

    @Before
    public void start() {
        StubServer.start();
        // sentDtmf is a static list on the engine stub and outlives each test. Clearing it keeps
        // the emptiness check to this test's tones.
        av.sentDtmf.clear();
    }

    @After
    public void end() {
        IntercomGridTest.end(phone);
    }

    /**
     * Waits for the location's card because the grid loads asynchronously, then taps the card and
     * requires the device screen on top.
     */
    private void openDevice(String userId, String location) {
        IntercomGridTest.openGrid(phone, userId);
        assertTrue(phone.waitFor(() -> IntercomGridTest.cards(phone).contains(location), 5000));
        phone.click(location);
        assertTrue(phone.top() instanceof IntercomMainActivity);
    }

    private int visibility(int id) {
        // The id must exist on the top screen, or the call throws a NullPointerException.
        return phone.top().findViewById(id).getVisibility();
    }

    @Test
    public void idleScreenOffersItsButtonsAndOpenDoorAsksForACallFirst() {
        openDevice("1001", "Main gate");
        assertTrue(phone.screenText().contains("Tap to activate"));
        assertEquals(View.VISIBLE, visibility(R.id.btnOpen));
        assertEquals(View.VISIBLE, visibility(R.id.btnActivities));
        assertEquals(View.VISIBLE, visibility(R.id.btnTempKey));

        // While idle, open door must only show the dialog; the emptiness check proves no DTMF tone
        // went out.
        phone.click("btnOpen");
        assertTrue(phone.screenText().contains("Door not active"));
        assertTrue(av.sentDtmf.isEmpty());
        phone.click("OK");
        // OK dismisses the dialog without leaving the device screen.
        assertFalse(phone.screenText().contains("Door not active"));

        phone.click("btnActivities");
        assertTrue(phone.top() instanceof IntercomLogActivity);
        // Each back returns to the device screen, which the final assertion confirms.
        phone.back();
        phone.click("btnTempKey");
        assertTrue(phone.top() instanceof TempKeyActivity);
        phone.back();
        assertTrue(phone.top() instanceof IntercomMainActivity);

        // The toolbar's back leads to the grid, not to the main screen.
        phone.click("imgToolbarBack");
        assertTrue(phone.top() instanceof IntercomGridActivity);
    }

    @Test
    public void theTokensSettingsShowTheButtonsAndWithoutSettingsOrDeviceThereIsNone() {
        // opened with no device: the screen closes
        phone.start(new Intent(RuntimeEnvironment.getApplication(), IntercomMainActivity.class));
        // No screen was launched before, so a null top means the device screen finished itself and
        // left nothing on the stack.
        assertNull(phone.top());

        // user 1002's settings: activity and openDoor false, tempKey left out
        openDevice("1002", "Garden gate");
        assertEquals(View.GONE, visibility(R.id.btnActivities));
        assertEquals(View.VISIBLE, visibility(R.id.btnTempKey));
        assertEquals(View.GONE, visibility(R.id.btnOpen));

        // no settings yet (no token fetched in this process)
        phone.back();
        // The grid is on top again after back, so tapping the card reopens the device screen,
        // which now reads the cleared settings.
        IntercomManager.INSTANCE.setSettings(null);
        phone.click("Garden gate");
        assertEquals(View.GONE, visibility(R.id.btnActivities));
        assertEquals(View.GONE, visibility(R.id.btnTempKey));
        assertEquals(View.GONE, visibility(R.id.btnOpen));
    }
}
