/*
 * Checks the door log screen against StubServer, using TempKeyTest's sign-in helpers: the rows for
 * user 1001, the empty-log row for user 1003, and the error dialog for an expired session. Two
 * further tests drive the parts directly. IntercomLogAdapter is bound row by row with hand-made
 * log items. BaseViewModel.postResult is reached through ResultProbe to see what each CallResult
 * kind leaves in the returned LiveData and in the state LiveData.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.intercom.activities.IntercomLogActivity;
import com.peldeno.pini.intercom.adapter.IntercomLogAdapter;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.api.CallResult;
import com.peldeno.pini.network.api.StateHolder;
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogItem;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;
import com.peldeno.pini.viewmodels.BaseViewModel;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The door log screen, its rows, placeholder rows and error dialog, and the result handling it rests on. */
@RunWith(AppTestRunner.class)
public class DoorLogTest {

    @Before
    public void startServer() {
        // The screens below load their rows from this server, so it is started before every test.
        StubServer.start();
    }

    @Test
    public void doorLogShowsTheServersRows() {
        Phone phone = TempKeyTest.signedIn("1001");
        // The log is reached through the intercom screen's btnActivities button rather than
        // started directly.
        TempKeyTest.openIntercom(phone);
        phone.click("btnActivities");

        // Rows load asynchronously, so the test waits up to 15 s for a row's initiator text before
        // reading the screen.
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Opened by: Visitor"), 15000));
        Activity log = phone.top();
        assertTrue(log instanceof IntercomLogActivity);
        // Rows appear in server order, each as place, status, initiator, method and time. The
        // screen text is passed as the message, so a failure shows the whole screen.
        assertTrue(phone.screenText(), phone.screenText().contains("Door log\n"
                + "Building A entrance\nOpened\nOpened by: Flat 1A - Rossi\nMethod: App\n14/03/2025 18:42:05\n"
                + "Main gate\nFailed\nOpened by: Visitor\nMethod: Temp key\n14/03/2025 09:15:31\n"
                + "Main gate\nOpened\nOpened by: Flat 1A - Rossi\nMethod: RF card\n13/03/2025 20:03:12\n"));
        RecyclerView rows = log.findViewById(R.id.recyclerView);
        int green = ContextCompat.getColor(log, R.color.green_apple);
        int red = ContextCompat.getColor(log, R.color.orangey_red_two);
        // Green for Opened and red for Failed, in row order.
        int[] colours = {green, red, green};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tvStatus)).getCurrentTextColor());
        }
        // the door camera's picture, fetched from the row's PicUrl
        ImageView picture = rows.getChildAt(0).findViewById(R.id.imgIntercomPicture);
        // Polls until the image view holds a BitmapDrawable, meaning the download has finished.
        assertTrue(phone.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 15000));
    }

    @Test
    public void emptyLogShowsTheNoDataRow() {
        // user 1003 has no door log
        Phone phone = TempKeyTest.signedIn("1003");
        // The log screen is started directly, with no intercom screen opened first.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), IntercomLogActivity.class));
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Door log\nNo door log entries\n"), 15000));
    }

    @Test
    public void failedLoadShowsAnErrorDialogThatClosesTheScreen() {
        Phone phone = TempKeyTest.withExpiredSession();
        Activity log = phone.start(new Intent(RuntimeEnvironment.getApplication(), IntercomLogActivity.class));

        // The server's Unauthorized message appears in a dialog with an OK button.
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Error\nUnauthorized\nOK\n"), 15000));
        phone.click("OK");
        // OK finishes the log screen and leaves MainActivity on top.
        assertTrue(log.isDestroyed());
        assertTrue(phone.top() instanceof MainActivity);
        // Clears the expired session's state from the singleton before the next test.
        IntercomManager.INSTANCE.reset();
    }

    @Test
    public void logRowsMapCaptureTypeStatusAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null list the adapter reports one item, the row_loading placeholder.
        IntercomLogAdapter adapter = new IntercomLogAdapter(activity, null);
        assertEquals(1, adapter.getItemCount());
        assertEquals(R.layout.row_loading, adapter.getItemViewType(0));

        // The keys match the server's capitalised field names, and the later items leave fields
        // out to show what rows do without them.
        ArrayList<IntercomLogItem> logs = new Gson().fromJson("["
                + "{\"CaptureType\":\"2\",\"Response\":\"1\",\"CaptureTime\":\"2025-01-02 03:04:05\",\"Location\":\"Gate\",\"Initiator\":\"Ann\"},"
                + "{\"CaptureType\":\"4\",\"Response\":\"0\",\"CaptureTime\":\"02/01/2025\"},"
                + "{\"CaptureType\":\"100\"},"
                + "{\"CaptureType\":\"101\",\"Response\":\"2\"},"
                + "{\"CaptureType\":\"5\",\"Response\":\"1\"}]", new TypeToken<ArrayList<IntercomLogItem>>() { }.getType());
        adapter.setLogs(logs);
        assertEquals(5, adapter.getItemCount());
        // CaptureType "2", "4", "100" and "101" give the listed methods, while an unmatched "5"
        // gives Unknown. Response "1" reads Opened, and "0", "2" or a missing Response read
        // Failed.
        String[] how = {"Private key", "Face", "NFC", "Bluetooth", "Unknown"};
        String[] status = {"Opened", "Failed", "Failed", "Failed", "Opened"};
        for (int i = 0; i < logs.size(); i++) {
            // Each row is bound afresh through bind(), and its status colour must match its status
            // text.
            RecyclerView.ViewHolder row = bind(adapter, activity, i);
            assertEquals("Method: " + how[i], text(row, R.id.tvOpenHow));
            assertEquals(status[i], text(row, R.id.tvStatus));
            assertEquals(ContextCompat.getColor(activity, status[i].equals("Opened") ? R.color.green_apple : R.color.orangey_red_two),
                    ((TextView) row.itemView.findViewById(R.id.tvStatus)).getCurrentTextColor());
        }
        RecyclerView.ViewHolder first = bind(adapter, activity, 0);
        assertEquals("Gate", text(first, R.id.tvIntercomName));
        assertEquals("Opened by: Ann", text(first, R.id.tvWhoOpen));
        // A year-month-day time with seconds is shown as day/month/year, followed by the same
        // time.
        assertEquals("02/01/2025 03:04:05", text(first, R.id.tvLogDate));
        // no place, no initiator, a time in another form: empty texts
        RecyclerView.ViewHolder second = bind(adapter, activity, 1);
        assertEquals("", text(second, R.id.tvIntercomName));
        // A missing initiator still keeps the "Opened by: " prefix.
        assertEquals("Opened by: ", text(second, R.id.tvWhoOpen));
        assertEquals("", text(second, R.id.tvLogDate));
    }

    private static RecyclerView.ViewHolder bind(IntercomLogAdapter adapter, Activity activity, int position) {
        // The FrameLayout serves only as a parent for inflation; the view type comes from the
        // position, so both loading and log rows can be bound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void postResultReportsEachKindOfResult() {
        ResultProbe vm = new ResultProbe();
        LiveData<String> data = vm.post(new CallResult.Success<>("rows"));
        // Values are read only after the main looper is idled, so anything the call posted there
        // has been delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rows", data.getValue());
        // Success fills the returned LiveData and leaves the state LiveData untouched.
        assertNull(vm.states.getValue());

        // Loading leaves the returned LiveData empty and marks the state as loading, with no error
        // state.
        assertNull(vm.post(new CallResult.Loading<String>()).getValue());
        shadowOf(Looper.getMainLooper()).idle();
        StateHolder loading = vm.states.getValue();
        assertTrue(loading.isLoading());
        assertNull(loading.getState());

        // A Failure stops loading and carries its message in the state.
        assertNull(vm.post(new CallResult.Failure(401, "Unauthorized")).getValue());
        shadowOf(Looper.getMainLooper()).idle();
        StateHolder failed = vm.states.getValue();
        assertFalse(failed.isLoading());
        assertEquals("Unauthorized", failed.getState().getMessage());

        // Empty also ends loading with a non-null state, but that state has no message.
        assertNull(vm.post(CallResult.Empty.INSTANCE).getValue());
        shadowOf(Looper.getMainLooper()).idle();
        StateHolder unreachable = vm.states.getValue();
        assertFalse(unreachable.isLoading());
        assertNotNull(unreachable.getState());
        assertNull(unreachable.getState().getMessage());
    }

    /** BaseViewModel's postResult is protected: a view model of the test's own reaches it. */
    private static final class ResultProbe extends BaseViewModel {
        /**
         * Receives the loading and error states that postResult writes.
         */
        final MutableLiveData<StateHolder> states = new MutableLiveData<>();

        <T> LiveData<T> post(CallResult<? extends T> result) {
            return postResult(states, result);
        }
    }
}
