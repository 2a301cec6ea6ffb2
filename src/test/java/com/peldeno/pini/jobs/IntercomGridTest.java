/*
 * Drives the intercom grid end to end against the stub server. A user id in the panel URL signs
 * the user in, the logo tap opens the grid, and the grid's cards are compared with the locations
 * the stub token names. A replaced JVM proxy selector makes every request fail while the volatile
 * online flag is false. end restores the default selector, then clears EventBus listeners and
 * intercom state. The static helpers end, openGrid and cards are shared with IntercomScreenTest,
 * so both classes sign in, read the grid and tear down the same way.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.connectivity.PermissionManager;
import com.peldeno.pini.intercom.activities.IntercomGridActivity;
import com.peldeno.pini.intercom.activities.IntercomMainActivity;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The intercom grid (permissions, the token's devices, its errors, search, opening a device). */
@RunWith(AppTestRunner.class)
public class IntercomGridTest {
    /**
     * The expected cards for user 1001, in order. The tests compare whole lists, so an extra,
     * missing or reordered card fails them.
     */
    private static final List<String> USER_1001 = List.of("Building A entrance", "Main gate", "Flat 1A door");
    private final Phone phone = new Phone();
    /**
     * Captured before start replaces it, so the wrapping selector can delegate to it while online
     * and end can put it back.
     */
    private final ProxySelector system = ProxySelector.getDefault();
    /**
     * volatile because the HTTP client's threads read it in select while the test thread flips it.
     */
    private volatile boolean online = true;

    @Before
    public void start() {
        // The stub server has to be up before the first screen makes a request.
        StubServer.start();
        // the app's HTTP client takes the JVM's proxy selector when it is made: offline, every connection is refused
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // online is read on every connection, so flipping it mid-test takes effect on the
                // next request without rebuilding the client.
                return online ? system.select(uri) : List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Left empty, so a refused connection only shows up as the request's own IOException.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void end() {
        // Restored before the shared teardown, so no later test in the same JVM inherits the
        // offline selector.
        ProxySelector.setDefault(system);
        end(phone);
    }

    /** The process ends: the screen on top stops listening for SIP events (EventBus outlives the test); no intercom state is kept. */
    static void end(Phone phone) {
        Activity top = phone.top();
        // isRegistered is checked first because not every screen that can be on top registers with
        // EventBus.
        if (top != null && EventBus.getDefault().isRegistered(top)) EventBus.getDefault().unregister(top);
        // Clears the singleton's token and call state, so the next test starts signed out.
        IntercomManager.INSTANCE.reset();
    }

    /** The user signs in on the panel and taps the logo; the phone already allows what the grid asks for, if asked. */
    static void openGrid(Phone phone, String userId) {
        // Launches only when nothing is showing, so openGrid can be called again after an error
        // dialog's OK has returned to the main screen, as the failures test does three times.
        if (phone.top() == null) phone.launch();
        phone.webPage(MainActivity.getDefaultPanelUrl() + "?user_id=" + userId);
        phone.click("mainImage");
        // permissionsAsked is null once the phone already holds the permissions, as on the second
        // and later openGrid calls in one test.
        if (phone.permissionsAsked() != null) phone.answerPermissions(true);
    }

    /** The locations on the grid's cards, top to bottom. */
    static List<String> cards(Phone phone) {
        List<String> names = new ArrayList<>();
        // Only the RecyclerView's attached children are read, so only cards laid out on screen
        // count. With another screen on top the grid is null and the list comes back empty.
        RecyclerView grid = phone.top().findViewById(R.id.recyclerView);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvIntercomName);
            // Child views without a name TextView are skipped rather than counted as blank cards.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void theTokensDevicesAreListedInItsOrderAndATapOpensOne() {
        phone.launch();
        phone.webPage(MainActivity.getDefaultPanelUrl() + "?user_id=1001");
        phone.click("mainImage");
        // The grid opens before the permissions are answered. The request must hold the full
        // permission list in the same order, since assertArrayEquals compares position by
        // position.
        assertTrue(phone.top() instanceof IntercomGridActivity);
        assertArrayEquals(PermissionManager.Companion.getAllPermissions(), phone.permissionsAsked());

        phone.answerPermissions(true);

        // the token lists the MACs 02, 01, 03
        assertTrue(phone.waitFor(() -> cards(phone).equals(USER_1001), 5000));
        phone.click("Main gate");
        assertTrue(phone.top() instanceof IntercomMainActivity);
        // The tapped card's device reaches IntercomMainActivity as the "intercomItem" parcelable
        // extra, with the MAC and SIP number from the stub's device list.
        IntercomDevice device = phone.top().getIntent().getParcelableExtra("intercomItem");
        assertEquals("0C1105000001", device.getMac());
        assertEquals("6100100001", device.getSip());
    }

    @Test
    public void devicesTheTokenDoesNotNameAndMacsWithNoDeviceAreLeftOut() {
        // user 1002's token names 09 (no such device) and 04; its device list holds 05 and 04
        openGrid(phone, "1002");
        // The screen text is the failure message, so a mismatch shows what the grid displayed
        // instead.
        assertTrue(phone.screenText(), phone.waitFor(() -> cards(phone).equals(List.of("Garden gate")), 5000));
    }

    @Test
    public void searchFiltersTheLocationsAsYouTypeAndCloseRestoresThem() {
        openGrid(phone, "1001");
        assertTrue(phone.waitFor(() -> cards(phone).equals(USER_1001), 5000));
        // imgExtraIcon toggles the search field: this tap shows it, the later one hides it.
        phone.click("imgExtraIcon");
        EditText search = (EditText) phone.find("etSearch");

        // Matching ignores case and looks for a substring: "GATE" finds only "Main gate", and "a
        // ent" finds "Building A entrance" across the space.
        search.setText("GATE");
        // Runs the main looper, so the text watcher's filtering has landed before the cards are
        // read.
        phone.pump();
        assertEquals(List.of("Main gate"), cards(phone));
        search.setText("a ent");
        phone.pump();
        assertEquals(List.of("Building A entrance"), cards(phone));
        search.setText("garage");
        phone.pump();
        // A query that matches nothing leaves an empty grid, not an error.
        assertEquals(List.of(), cards(phone));
        // the keyboard's other actions come without a key event
        search.onEditorAction(EditorInfo.IME_ACTION_NEXT);

        // Closing the search hides the field and brings back every card in the token's order.
        phone.click("imgExtraIcon");
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(USER_1001, cards(phone));
    }

    @Test
    public void aPermanentDenialClosesTheGridOrLeadsToTheAppSettings() throws Exception {
        phone.launch();
        phone.webPage(MainActivity.getDefaultPanelUrl() + "?user_id=1001");
        phone.click("mainImage");
        // A denial raises the "Permissions needed" dialog, whose Close goes back to the main
        // screen.
        phone.answerPermissions(false);
        assertTrue(phone.screenText().contains("Permissions needed"));
        phone.click("Close");
        assertTrue(phone.top() instanceof MainActivity);

        // On the second attempt Settings opens the app's settings screen. Leaving it with the
        // permissions granted brings the user back to a grid that then loads.
        phone.click("mainImage");
        phone.answerPermissions(false);
        phone.click("Settings");
        assertNotNull(phone.settingsScreen());
        phone.leaveSettings(true);

        assertTrue(phone.waitFor(() -> cards(phone).equals(USER_1001), 5000));
    }

    @Test
    public void failuresEndInADialogWhoseOkClosesTheGrid() {
        // Set before openGrid, so the very first token request already fails.
        online = false;
        openGrid(phone, "1001");
        assertErrorClosesTheGrid("No internet connection");
        // Back online for the next two cases. Each one reopens the grid from the main screen
        // because OK has closed it.
        online = true;

        // the gateway's own message
        openGrid(phone, "9999");
        // The gateway's error text is shown as it arrives.
        assertErrorClosesTheGrid("unknown user '9999'");

        // a user with no intercoms
        openGrid(phone, "1003");
        assertErrorClosesTheGrid("Something went wrong... check your Belvalix token");
    }

    private void assertErrorClosesTheGrid(String message) {
        // The expected message doubles as the failure text of the wait.
        assertTrue(message, phone.waitFor(() -> phone.screenText().contains(message), 5000));
        // The dialog sits over the grid, which stays on top until OK is tapped.
        assertTrue(phone.top() instanceof IntercomGridActivity);
        phone.click("OK");
        assertTrue(phone.top() instanceof MainActivity);
    }
}
