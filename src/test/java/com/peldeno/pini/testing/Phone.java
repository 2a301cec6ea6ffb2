package com.peldeno.pini.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a phone under Robolectric: it starts the launcher activity, creates the
 * activities and services the app starts, brings back the previous activity when one finishes,
 * stops services that stop themselves, and waits for work done on other threads.
 */
public final class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private Intent permissionRequest;
    private Intent shareSheet;
    private Intent settingsScreen;

    public Phone() {
        // a phone that rings is locked: the call screen asks to dismiss the keyguard
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // the phone's default ringtone, 3 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The system's share sheet that the app opened last (its ACTION_CHOOSER intent), if any. */
    public Intent shareSheet() {
        return shareSheet;
    }

    /** The system's settings screen for this app that the app opened and the user has not left, if any. */
    public Intent settingsScreen() {
        return settingsScreen;
    }

    /** The user leaves the app's settings screen, having allowed the app's permissions there or not. */
    public void leaveSettings(boolean allow) throws PackageManager.NameNotFoundException {
        Intent screen = settingsScreen;
        settingsScreen = null;
        if (allow) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        shadowOf(top()).receiveResult(screen, Activity.RESULT_CANCELED, null);
        pump();
    }

    /** The system's permission dialog that is open, if any: the permissions it asks for. */
    public String[] permissionsAsked() {
        return permissionRequest == null ? null
                : permissionRequest.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    /** The user answers the system's permission dialog. */
    public void answerPermissions(boolean allow) {
        String[] names = permissionsAsked();
        Activity activity = top();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        permissionRequest = null;
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        activity.onRequestPermissionsResult(code, names, results);
        pump();
    }

    /** Starts the app's MAIN/LAUNCHER activity, as a launcher does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts an activity from an intent, as the system would (the previous one is stopped). */
    public Activity start(Intent intent) {
        Class<? extends Activity> cls = classOf(intent, false).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(c -> c.get().getClass() == cls)) {
            // the activities above the one asked for go, and that one is made anew
            while (stack.peek().get().getClass() != cls) stack.pop().pause().stop().destroy();
            stack.pop().pause().stop().destroy();
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && top.get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || top != null && top.get().getClass() == cls && isSingleTop(cls)) {
            top.newIntent(intent);
        } else {
            if (top != null && !top.get().isFinishing()) top.pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        }
        pump();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** The web panel shows a page (Robolectric's WebView loads none): the top activity's WebView reports it. */
    public void webPage(String url) {
        WebView web = webView(top().getWindow().getDecorView());
        web.loadUrl(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        pump();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Presses back on the top activity. */
    public void back() {
        top().onBackPressed();
        pump();
    }

    /** The user leaves the app (home): the top activity stops; the process goes to the background. */
    public void home() {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        clock(1000);
    }

    /** The user comes back to the app. */
    public void front() {
        if (!stack.isEmpty()) stack.peek().restart().resume();
        pump();
    }

    /** Runs what is due on the main looper and follows what it started. */
    public void pump() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(classOf(next, true).getName());
                if (c != null) c.destroy();
                changed = true;
            }
            for (String name : services.keySet().toArray(new String[0])) {
                ServiceController<? extends Service> c = services.get(name);
                if (shadowOf(c.get()).isStoppedBySelf()) {
                    services.remove(name);
                    c.destroy();
                    changed = true;
                }
            }
            if ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) permissionRequest = next;
                else if (Intent.ACTION_CHOOSER.equals(next.getAction())) shareSheet = next;
                else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) settingsScreen = next;
                else start(next);
                changed = true;
            }
            ActivityController<? extends Activity> top = stack.peek();
            if (top != null && (top.get().isFinishing() || top.get().isDestroyed())) {
                stack.pop();
                if (!top.get().isDestroyed()) top.pause().stop().destroy();
                ActivityController<? extends Activity> below = stack.peek();
                if (below != null) below.restart().resume();
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Advances the main looper's clock (timers such as call timeouts), following what it starts. */
    public void clock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
    }

    /** Waits in real time (work on other threads, network) until the condition holds; false on timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            pump();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits in real time for the given time, following what happens meanwhile. */
    public void sleep(long millis) {
        waitFor(() -> false, millis);
    }

    /** The view with this id name, or showing this text, in the showing dialog or else the top activity. */
    public View find(String idOrText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = find(dialog.getWindow().getDecorView(), idOrText);
            if (v != null) return v;
        }
        return top() == null ? null : find(top().getWindow().getDecorView(), idOrText);
    }

    /** Clicks the view with this id name or text. */
    public void click(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("nothing on screen is " + idOrText);
        // a tap lands on the nearest clickable view around the one seen
        while (!v.isClickable() && v.getParent() instanceof View) {
            // an item of a list (a dialog's choices) is tapped through its list
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                pump();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        pump();
    }

    /** The user sets the showing date picker to a day (month from 0); like a phone's, it offers only the days within its range. */
    public void pickDate(int year, int month, int day) {
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String wanted = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        String min = days.format(picker.getMinDate());
        String max = days.format(picker.getMaxDate());
        if (wanted.compareTo(min) < 0 || wanted.compareTo(max) > 0) {
            throw new IllegalArgumentException("the date picker offers " + min + " to " + max + ", not " + wanted);
        }
        picker.updateDate(year, month, day);
        pump();
    }

    /** All the texts on screen: the top activity's, then the showing dialog's. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) texts(top().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    private static View find(View v, String idOrText) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(idOrText)) return v;
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && idOrText.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void startService(Intent intent) {
        Class<? extends Service> cls = classOf(intent, true).asSubclass(Service.class);
        ServiceController<? extends Service> c = services.get(cls.getName());
        if (c == null) {
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), c);
        }
        c.withIntent(intent).startCommand(0, (int) SystemClock.uptimeMillis());
    }

    private boolean isSingleTop(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (Exception e) {
            return false;
        }
    }

    private Class<?> classOf(Intent intent, boolean service) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = service ? app.getPackageManager().resolveService(intent, 0)
                    : app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("nothing in the manifest answers " + intent);
            component = service ? new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)
                    : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
