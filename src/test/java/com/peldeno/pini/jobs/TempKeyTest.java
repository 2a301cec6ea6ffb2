/*
 * Covers the temp key screens against the stub server and the cloud API host in CLOUD. These are
 * the key list, the creator with its date pickers and use counter, and the key view with its QR
 * code, share and delete. The helpers sign a user in through the panel, then call the cloud
 * directly with OkHttp and the current access token to create, list or delete keys behind the
 * app's back. The tests can then check both what the screens show and what the server stored. A
 * test that creates a key deletes it again, so the other tests' lists keep their expected rows.
 * Error paths use a proxy selector that refuses only the cloud host, or a session token the server
 * does not know.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeno.pini.customViews.NumberIncrementView;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyCreatorActivity;
import com.peldeno.pini.intercom.activities.tempKey.TempKeyViewActivity;
import com.peldeno.pini.intercom.adapter.TempKeyAdapter;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenEncryptedResponse;
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyResponse;
import com.peldeno.pini.state.LoadingState;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The temp key list, the creator with its date and use checks, the key's view; their error paths. */
@RunWith(AppTestRunner.class)
public class TempKeyTest {
    /**
     * The host the refusing selector matches and the helpers build their request URLs from.
     */
    private static final String CLOUD = "api.ecloud.belvalix.com";

    @Before
    public void startServer() {
        // Each test needs the stub server before its first sign-in.
        StubServer.start();
    }

    @Test
    public void keyListOpensKeysAndCreatorAndReloadsOnReturn() throws IOException {
        Phone phone = signedIn("1001");
        openIntercom(phone);
        phone.click("btnTempKey");
        // the server lists its keys as they were made; the screen shows the earliest end first
        assertTrue(phone.waitFor(() -> phone.screenText().contains(
                "Uses\n4\nExpires\n18:00 PM 30/06/2029\nUses\n5\nExpires\n20:00 PM 31/12/2030\n"), 15000));
        Activity list = phone.top();
        assertTrue(list instanceof TempKeyActivity);

        // Rows are found by their uses count, which is unique among this user's keys.
        row(list, "5").performClick();
        phone.pump();
        assertTrue(phone.top() instanceof TempKeyViewActivity);
        assertEquals("20:00 PM 31/12/2030", ((TextView) phone.find("tvExpiryTime")).getText().toString());
        phone.back();

        phone.click("imgExtraIcon");
        assertTrue(phone.top() instanceof TempKeyCreatorActivity);
        // meanwhile a key is made for this user elsewhere: the list shows it on return, in its place
        String number = createOnServer(9);
        phone.back();
        assertTrue(phone.waitFor(() -> row(list, "9") != null, 15000));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 2);
        String ends = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(end.getTime());
        // The new key ends in two days at 09:00, sooner than the others, so its row comes just
        // before the key with 4 uses.
        assertTrue(phone.screenText().contains("\nUses\n9\nExpires\n09:00 AM " + ends + "\nUses\n4\n"));
        // Deleted on the server, so other tests that read user 1001's list still see only their
        // expected keys.
        cloud("opendoor/tempkey/delete", "{\"temp_key\":[\"" + number + "\"]}");

        // a reload that finds no network shows one no-network row in place of the keys
        TempKeyAdapter adapter = (TempKeyAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        // The state is set on the adapter directly, so the single row is checked without cutting
        // the network.
        adapter.setState(LoadingState.NO_NETWORK_STATE);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void createdKeyOpensInItsView() throws IOException {
        Phone phone = signedIn("1001");
        // The creator is started directly; only the sign-in matters, not the list.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyCreatorActivity.class));
        Calendar day = pickTomorrowToDayAfter(phone);
        // The counter starts at 1, so two taps give 3 uses.
        phone.click("imgPlus");
        phone.click("imgPlus");
        phone.click("tv_create_temp_key");

        assertTrue(phone.waitFor(() -> phone.screenText().contains("Key created\nYour temp key is ready.\nView key\nClose\n"), 15000));
        phone.click("View key");
        assertTrue(phone.top() instanceof TempKeyViewActivity);
        String end = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        assertTrue(phone.screenText(), phone.screenText().contains("Uses\n3\nExpires\n12:30 PM " + end + "\n"));

        TempKeyResponse shown = phone.top().getIntent().getParcelableExtra("tempKeyItem");
        // The server's copy shows what was sent: 3 uses, an end that starts with the end day and
        // 12:30, and a begin at 10:00.
        JsonObject stored = serverKey(shown.getTempKey());
        assertEquals(3, stored.get("counts").getAsInt());
        String day2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // Only the date, hour and minute are fixed; startsWith leaves the seconds free.
        assertTrue(stored.get("end_time").getAsString().startsWith(day2 + " 12:30:"));
        assertTrue(stored.get("begin_time").getAsString().contains(" 10:00:"));
        cloud("opendoor/tempkey/delete", "{\"temp_key\":[\"" + shown.getTempKey() + "\"]}");
    }

    @Test
    public void keyViewSharesAndDeletesTheKey() throws IOException {
        Phone phone = signedIn("1001");
        // Created before the list opens, so the first load already shows the key with 7 uses.
        String number = createOnServer(7);
        Activity list = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyActivity.class));
        assertTrue(phone.waitFor(() -> row(list, "7") != null, 15000));
        row(list, "7").performClick();
        phone.pump();
        Activity view = phone.top();
        assertTrue(view instanceof TempKeyViewActivity);

        ImageView qr = view.findViewById(R.id.imgQr);
        // Share stays disabled until the QR image has loaded, so its enabling marks the load.
        assertTrue(phone.waitFor(() -> phone.find("tvShare").isEnabled(), 15000));
        // The loaded QR bitmap is 256 pixels wide.
        assertEquals(256, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        phone.click("tvShare");
        // shareSheet is the chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent shared = phone.shareSheet().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/jpeg", shared.getType());
        assertEquals("content", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // a media store that refuses the image: nothing to share, the key stays on screen
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        Intent sheet = phone.shareSheet();
        phone.click("tvShare");
        // The same chooser object as before means no new share sheet was started.
        assertTrue(sheet == phone.shareSheet());
        assertTrue(phone.top() == view);

        // On the key view imgExtraIcon deletes the key.
        phone.click("imgExtraIcon");
        assertTrue(phone.waitFor(view::isDestroyed, 15000));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The RESULT_OK and isItemDeleted result let the list reload without the key.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertTrue(shadowOf(view).getResultIntent().getBooleanExtra("isItemDeleted", false));
        assertNull(serverKey(number));
        assertTrue(phone.top() == list);
        // The deleted key's row is gone while the key with 5 uses remains.
        assertTrue(phone.waitFor(() -> row(list, "7") == null && row(list, "5") != null, 15000));
    }

    @Test
    public void startAndEndDateChecks() {
        // No sign-in: the date and time checks run in the creator without calling the server.
        Phone phone = new Phone();
        phone.launch();
        Activity creator = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyCreatorActivity.class));
        int red = ContextCompat.getColor(creator, R.color.orangey_red_two);
        int grey = ContextCompat.getColor(creator, R.color.dark_grey);
        // The end date field does not exist until a valid start is picked.
        assertNull(phone.find("tv_end_date"));

        // Creating with nothing picked raises a toast and turns the start label red.
        phone.click("tv_create_temp_key");
        assertEquals("Pick a start date and time.", ShadowToast.getTextOfLatestToast());
        assertEquals(red, colour(phone, "tv_start_date"));

        // the start: from now to a week ahead, no time earlier than now
        Calendar today = Calendar.getInstance();
        phone.click("frame_start_date");
        DatePickerDialog startPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // dayOf compares whole days, so the picker's bounds match at any time of day: today at the
        // earliest, seven days ahead at the latest.
        assertEquals(dayOf(today), dayOf(startPicker.getDatePicker().getMinDate()));
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, 7);
        assertEquals(dayOf(week), dayOf(startPicker.getDatePicker().getMaxDate()));
        // Today at 00:00 is already past, so the start is rejected and the label goes back to
        // "Pick a date".
        pick(phone, today, 0, 0);
        assertEquals("This date is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pick a date", ((TextView) phone.find("tv_start_date")).getText().toString());
        assertNull(phone.find("tv_end_date"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        phone.click("frame_start_date");
        // Tomorrow at 10:00 is accepted. The label shows the date over the time in grey, and the
        // end field appears.
        pick(phone, tomorrow, 10, 0);
        assertEquals(lines(tomorrow, "10:00"), ((TextView) phone.find("tv_start_date")).getText().toString());
        assertEquals(grey, colour(phone, "tv_start_date"));
        assertNotNull(phone.find("tv_end_date"));

        phone.click("tv_create_temp_key");
        assertEquals("Pick an end date and time.", ShadowToast.getTextOfLatestToast());
        assertEquals(red, colour(phone, "tv_end_date"));

        // the end: the picker opens on, and offers from, the day after the start
        Calendar dayAfter = (Calendar) tomorrow.clone();
        dayAfter.add(Calendar.DATE, 1);
        phone.click("frame_end_date");
        DatePickerDialog endPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(dayOf(dayAfter), dayOf(endPicker.getDatePicker().getMinDate()));
        // The end picker opens on the day after the start, and that is also its earliest day.
        assertEquals(dayAfter.get(Calendar.DAY_OF_MONTH), endPicker.getDatePicker().getDayOfMonth());
        // 09:59 is earlier in the day than the 10:00 start, which is allowed because the end falls
        // on a later day.
        pick(phone, dayAfter, 9, 59);
        assertEquals(lines(dayAfter, "09:59"), ((TextView) phone.find("tv_end_date")).getText().toString());
        assertEquals(grey, colour(phone, "tv_end_date"));

        // a start after the chosen end clears the end
        Calendar later = (Calendar) dayAfter.clone();
        later.add(Calendar.DATE, 1);
        phone.click("frame_start_date");
        // A start two days after tomorrow lies after the chosen end, so the end label resets.
        pick(phone, later, 12, 0);
        assertEquals("Pick a date", ((TextView) phone.find("tv_end_date")).getText().toString());

        // a start on the last day the start picker offers still leaves the next day for the end
        Calendar weekAfter = (Calendar) week.clone();
        weekAfter.add(Calendar.DATE, 1);
        phone.click("frame_start_date");
        pick(phone, week, 10, 0);
        phone.click("frame_end_date");
        // The end may be a day past the start picker's seven-day limit; the end picker is bounded
        // only by the start.
        pick(phone, weekAfter, 9, 0);
        assertEquals(lines(weekAfter, "09:00"), ((TextView) phone.find("tv_end_date")).getText().toString());
    }

    @Test
    public void usesStayWithinOneToHundred() {
        Phone phone = new Phone();
        phone.launch();
        Activity creator = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyCreatorActivity.class));
        NumberIncrementView uses = creator.findViewById(R.id.numberIncrement);
        // One-element arrays let the anonymous callback write counts the test then reads.
        int[] minimumReached = {0};
        int[] changedTo = {0};
        uses.setCallback(new NumberIncrementView.NumberCallback() {
            @Override public void onNumberChanged() { changedTo[0] = uses.getSelectedNumber(); }
            @Override public void onMinimumReached() { minimumReached[0]++; }
        });
        assertEquals("1", uses.getText());
        // Minus is disabled at 1, yet a click still reports the minimum once and leaves the value
        // at 1.
        assertFalse(phone.find("imgMinus").isEnabled());
        phone.click("imgMinus");
        assertEquals("1", uses.getText());
        assertEquals(1, minimumReached[0]);

        // 99 taps from 1 reach 100, and each change reaches the callback.
        for (int i = 0; i < 99; i++) phone.click("imgPlus");
        assertEquals("100", uses.getText());
        assertEquals(100, changedTo[0]);
        assertFalse(phone.find("imgPlus").isEnabled());
        // Plus is disabled at 100, so another click leaves 100.
        phone.click("imgPlus");
        assertEquals(Integer.valueOf(100), uses.getSelectedNumber());

        phone.click("imgMinus");
        assertEquals("99", uses.getText());
        // At 99 both buttons are enabled again.
        assertTrue(phone.find("imgPlus").isEnabled());
        assertTrue(phone.find("imgMinus").isEnabled());
        phone.click("imgMinus");
        // Going from 99 to 98 is not the minimum, so the count stays at 1.
        assertEquals(1, minimumReached[0]);
    }

    @Test
    public void unreachableCloudShowsNoNetworkRowThenRetriesToTheEmptyList() {
        // the phone reaches the token gateway but not the cloud: connections to it are refused
        ProxySelector system = ProxySelector.getDefault();
        // A one-element array so the anonymous selector reads the flag the test flips.
        boolean[] cut = {true};
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                // Only the cloud host is refused; the token gateway is on another host, so sign-in
                // still succeeds.
                return cut[0] && CLOUD.equals(uri.getHost())
                        ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : system.select(uri);
            }

            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        try {
            // user 1003 has no temp keys
            Phone phone = signedIn("1003");
            phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyActivity.class));
            assertTrue(phone.waitFor(() -> phone.screenText().contains("No internet connection\nTry again\n"), 15000));

            cut[0] = false;
            ((View) phone.find("Try again").getParent()).performClick();
            assertTrue(phone.waitFor(() -> phone.screenText().contains("Temp keys\nNothing to show\n"), 15000));
        } finally {
            // Restored in finally, so a failed assertion does not leave the cloud refused for
            // later tests.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void failedCallsShowAnErrorDialogThatClosesTheScreen() {
        Phone phone = withExpiredSession();

        Activity list = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyActivity.class));
        // The server rejects the expired token. The dialog's OK then finishes the list screen.
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Error\nUnauthorized\nOK\n"), 15000));
        phone.click("OK");
        assertTrue(list.isDestroyed());

        Activity creator = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyCreatorActivity.class));
        // Dates have to pass the creator's own checks before it calls the server and gets the
        // error.
        pickTomorrowToDayAfter(phone);
        phone.click("tv_create_temp_key");
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Error\nUnauthorized\nOK\n"), 15000));
        phone.click("OK");
        assertTrue(creator.isDestroyed());

        // a key the server does not have: its QR code does not load, so share stays off
        TempKeyResponse gone = new Gson().fromJson("{\"temp_key\":\"10000000\",\"counts\":2,\"qrcode_url\":\"https://" + CLOUD
                + "/qrcode/10000000.png\"}", TempKeyResponse.class);
        Activity view = phone.start(new Intent(RuntimeEnvironment.getApplication(), TempKeyViewActivity.class).putExtra("tempKeyItem", gone));
        assertTrue(phone.waitFor(() -> "Loading failed... Oops".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(phone.find("tvShare").isEnabled());
        // Deleting with the expired token fails too, and the dialog closes the view.
        phone.click("imgExtraIcon");
        assertTrue(phone.waitFor(() -> phone.screenText().contains("Error\nUnauthorized\nOK\n"), 15000));
        phone.click("OK");
        assertTrue(view.isDestroyed());
        // Clears the expired token so it does not carry into the next test through the singleton.
        IntercomManager.INSTANCE.reset();
    }

    /** A media store whose storage takes no image, as without the storage permission. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { throw new FileNotFoundException(uri.toString()); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** Launches the app and signs the user in through the web panel; returns once the token call has answered. */
    static Phone signedIn(String userId) {
        Phone phone = new Phone();
        // The token from before launch is kept, so the wait needs a new token rather than one a
        // previous test left in the singleton.
        String before = IntercomManager.INSTANCE.getAccessToken();
        phone.launch();
        phone.webPage("https://intercom-gateway.example/panel?user_id=" + userId);
        assertTrue(phone.waitFor(() -> IntercomManager.INSTANCE.getAccessToken() != null
                && !IntercomManager.INSTANCE.getAccessToken().equals(before), 15000));
        return phone;
    }

    /** Launches the app with a session token the server no longer knows. */
    static Phone withExpiredSession() {
        Phone phone = new Phone();
        phone.launch();
        // The stored tokens hold only this access token, which the server rejects.
        IntercomManager.INSTANCE.updateTokens(new Gson().fromJson("{\"access_token\":\"expired\"}", AccessTokenEncryptedResponse.class));
        return phone;
    }

    /** From the main screen: the intercom grid (permissions allowed), then its first intercom. */
    static void openIntercom(Phone phone) {
        phone.click("mainImage");
        phone.answerPermissions(true);
        // The grid's first card is the view with id mainContent, which appears once the device
        // list has loaded.
        assertTrue(phone.waitFor(() -> phone.find("mainContent") != null, 15000));
        phone.click("mainContent");
    }

    /** In the creator: a start tomorrow at 10:00 and an end the day after at 12:30; returns the end's day. */
    private static Calendar pickTomorrowToDayAfter(Phone phone) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        phone.click("frame_start_date");
        // The start is fixed before the calendar moves on, so the same object then gives the end's
        // day and is returned.
        pick(phone, day, 10, 0);
        day.add(Calendar.DATE, 1);
        phone.click("frame_end_date");
        pick(phone, day, 12, 30);
        return day;
    }

    /** Sets the showing date picker, then the time picker it opens, as the user does. */
    private static void pick(Phone phone, Calendar day, int hour, int minute) {
        // Calendar months count from zero and are passed as they are; the date dialog's OK opens
        // the time dialog.
        phone.pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        phone.click("OK");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        phone.click("OK");
    }

    private static String dayOf(Calendar c) {
        // Only the calendar day is kept, so times of day never affect the comparison.
        return dayOf(c.getTimeInMillis());
    }

    private static String dayOf(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private static String lines(Calendar day, String time) {
        // The label format: the date in dd/MM/yyyy, a newline, then the time.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()) + "\n" + time;
    }

    private static int colour(Phone phone, String id) {
        return ((TextView) phone.find(id)).getCurrentTextColor();
    }

    /** The list row showing this many uses, or null. */
    private static View row(Activity list, String uses) {
        // Only attached children are searched, so a row scrolled out of view reads as null.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView counts = rows.getChildAt(i).findViewById(R.id.tvCounts);
            if (counts != null && counts.getText().toString().equals(uses)) return rows.getChildAt(i);
        }
        return null;
    }

    /** A key made on the server for the signed-in user (as another of their phones would), ending at 09:00 in two days: its number. */
    private static String createOnServer(int counts) throws IOException {
        // Begins at 08:00 and ends at 09:00, both two days from now, written in the yyyy/MM/dd
        // form the cloud call takes.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 2);
        String slashed = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(end.getTime());
        // The new key's number is read from datas.temp_key in the reply.
        return cloud("opendoor/tempkey", "{\"begin_time\":\"" + slashed + " 08:00:00\",\"end_time\":\"" + slashed
                + " 09:00:00\",\"counts\":" + counts + "}").getAsJsonObject("datas").get("temp_key").getAsString();
    }

    private static JsonObject serverKey(String number) throws IOException {
        // Searches the user's key list on the server by number; null when the key is not there.
        for (JsonElement key : cloud("opendoor/tempkey/list", null).getAsJsonObject("datas").getAsJsonArray("key_list")) {
            if (key.getAsJsonObject().get("temp_key").getAsString().equals(number)) return key.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject cloud(String path, String json) throws IOException {
        // The access token rides as a query parameter, so the call acts for whoever is signed in.
        Request.Builder request = new Request.Builder()
                .url("https://" + CLOUD + "/" + path + "?token=" + IntercomManager.INSTANCE.getAccessToken());
        // A null body sends a GET; any JSON sends a POST with that body.
        if (json != null) request.post(RequestBody.create(json, MediaType.get("application/json")));
        // try-with-resources closes the response. A body that is not a JSON object throws.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
