/*
 * Runs the app inside a Robolectric test as a scripted or interactive session. run starts the stub
 * server, launches the app through Phone, then passes each command to execute. Commands come from
 * the newline-separated app.launch.args system property, or from standard input. execute splits
 * each command into verb and argument, acts through Phone, FcmService, NotificationManager or
 * SipMobileWrap, and then calls screen to print what is visible. The fields lastToast and
 * lastShare let screen report each toast or share sheet once. ringCallId carries the intercom's
 * call id from a ring command to a later hangup.
 */
package com.peldeno.pini.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE;
import com.belvalix.mobile.libcommon.wrapper.jni.SipMobileWrap;
import com.google.firebase.messaging.RemoteMessage;
import com.peldeno.pini.connectivity.PreferenceStore;
import com.peldeno.pini.fcm.FcmService;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.stubs.server.StubServer;
import com.peldeno.pini.testing.Phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs inside the Robolectric sandbox (started by {@link Launch}): starts the app the way a phone's launcher
 * does and obeys commands, printing what is on screen after each one:
 *   dump                 the view tree          shot:FILE        a PNG of the screen
 *   click:ID|TEXT        tap a view             type:ID=TEXT     type into a text field
 *   back | home | front  keys and app switch    wait:MS          wait in real time (network, calls)
 *   clock:MS             let the clock run (timeouts)
 *   push:k=v,k=v         a data push to FcmService        notice:TITLE=BODY  a notification push
 *   token:T              FCM hands a new token            opennotification   tap the newest notification
 *   opennotification:TEXT  tap the action so labelled on a notification (e.g. Answer)
 *   ring:SIPUSER         the intercom calls in            hangup:REASON      the intercom hangs up the current call
 *                        (no REASON: it simply hangs up; with one: the call fails with that reason)
 *   page:URL             the web panel shows that page (Robolectric's WebView loads none)
 *   allow | deny         answer the system's permission dialog (or allow / deny in the app's settings and come back)
 *   pick:YYYY-MM-DD|HH:MM  set the showing date (a day it offers) or time picker (then click:OK)
 *   stdin                read commands from standard input until EOF or "quit"
 * With no commands: dump and shot:target/launch/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    /**
     * Every tap, key, sleep and clock move goes through this one Phone, so its state carries over
     * from command to command.
     */
    private final Phone phone = new Phone();
    /**
     * Toast text already printed; screen compares against it, so a toast is reported once and the
     * same text shown again right after is not reported again.
     */
    private CharSequence lastToast;
    /**
     * Share-sheet intent already reported, compared by reference, so only a newly launched sheet
     * is printed.
     */
    private Intent lastShare;
    /**
     * Stays -1 until a ring command stores the id returned by remoteIncomingCall; hangup falls
     * back to it when the app's own call id is not a live call.
     */
    private int ringCallId = -1;

    @Test
    public void run() throws Exception {
        // The stub server is started before the app launches, and the 1500 ms sleep lets startup
        // work run before the first screen report.
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[app] application " + app.getClass().getName() + " package " + app.getPackageName());
        phone.launch();
        phone.sleep(1500);
        screen();

        List<String> commands = new ArrayList<>();
        // Lines are trimmed and blank ones dropped, so "click:Login\n\nwait:500" yields the two
        // commands "click:Login" and "wait:500".
        for (String s : System.getProperty("app.launch.args", "").split("\n")) if (!s.trim().isEmpty()) commands.add(s.trim());
        if (commands.isEmpty()) commands = Arrays.asList("dump", "shot:target/launch/screen.png");
        for (String c : commands) {
            // stdin can sit among other commands; the commands after it run once input reaches EOF
            // or a "quit" line.
            if (c.equals("stdin")) {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                String line;
                while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                    if (!line.trim().isEmpty()) execute(line.trim());
                }
            } else {
                // Nothing here catches exceptions, so a bad argument or an unknown command ends
                // the whole session with that exception.
                execute(c);
            }
        }
        System.out.println("[app] finished");
    }

    private void execute(String command) throws Exception {
        // Only the first colon splits, so "pick:09:30" gives verb "pick" and argument "09:30"; a
        // command with no colon, such as "back", gets an empty argument.
        int colon = command.indexOf(':');
        String verb = colon < 0 ? command : command.substring(0, colon);
        String arg = colon < 0 ? "" : command.substring(colon + 1);
        System.out.println("[do] " + command);
        switch (verb) {
            case "dump":
                // dump returns instead of breaking, as shot does, so neither ends with a screen
                // report.
                dump(phone.top().getWindow().getDecorView(), "");
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) dump(d.getWindow().getDecorView(), "(dialog) ");
                return;
            case "shot":
                shot(arg.isEmpty() ? "target/launch/screen.png" : arg);
                return;
            case "click":
                phone.click(arg);
                phone.sleep(800);
                break;
            case "type": {
                // The limit of 2 keeps later '=' signs in the text: "type:note=a=b" sets "a=b".
                // With no '=', the field is cleared.
                String[] kv = arg.split("=", 2);
                View v = phone.find(kv[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + kv[0]);
                ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                phone.pump();
                break;
            }
            case "pick": {
                Dialog picker = ShadowDialog.getLatestDialog();
                // Splitting on '-' or ':' gives three parts for a date and two for a time; the
                // picker that is showing must match that count. The month is reduced by one
                // because Android's date pickers count months from zero.
                String[] p = arg.split("[-:]");
                if (picker instanceof DatePickerDialog && picker.isShowing() && p.length == 3) {
                    phone.pickDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
                } else if (picker instanceof TimePickerDialog && picker.isShowing() && p.length == 2) {
                    ((TimePickerDialog) picker).updateTime(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                } else {
                    // Reached, for example, by "pick:10:15" while a date picker shows, or when no
                    // dialog is showing at all.
                    throw new IllegalArgumentException("no date or time picker for " + arg);
                }
                phone.pump();
                break;
            }
            case "allow":
            case "deny":
                // While Phone reports the app's settings screen open, allow or deny leaves
                // settings with that choice; otherwise they answer the pending permission dialog.
                if (phone.settingsScreen() != null) phone.leaveSettings(verb.equals("allow"));
                else phone.answerPermissions(verb.equals("allow"));
                break;
            case "page": {
                phone.webPage(arg);
                phone.sleep(3000);
                // After the page has had 3000 ms, the stub server's push channels for the stored
                // FCM token are printed, so you can see what the page registered.
                String fcmToken = PreferenceStore.INSTANCE.getFcmDeviceToken();
                if (fcmToken != null) System.out.println("[server] push channels of " + fcmToken + ": " + StubServer.pushChannels(fcmToken));
                break;
            }
            case "back":
                phone.back();
                break;
            case "home":
                phone.home();
                break;
            case "front":
                phone.front();
                break;
            case "wait":
                phone.sleep(Long.parseLong(arg));
                break;
            case "clock":
                phone.clock(Long.parseLong(arg));
                break;
            case "push": {
                // Each comma-separated pair becomes one data entry: "push:type=call,id=7" sends
                // type=call and id=7. A key with no '=' gets an empty value, and a value cannot
                // contain a comma.
                RemoteMessage.Builder b = new RemoteMessage.Builder("app@fcm");
                for (String kv : arg.split(",")) {
                    String[] p = kv.split("=", 2);
                    b.addData(p[0], p.length > 1 ? p[1] : "");
                }
                fcm().onMessageReceived(b.build());
                phone.sleep(500);
                break;
            }
            case "notice": {
                String[] p = arg.split("=", 2);
                Bundle bundle = new Bundle();
                // These are the gcm.n.* bundle keys Firebase uses for a notification payload, so
                // the built RemoteMessage carries a notification with this title and body.
                bundle.putString("gcm.n.e", "1");
                bundle.putString("gcm.n.title", p[0]);
                bundle.putString("gcm.n.body", p.length > 1 ? p[1] : "");
                fcm().onMessageReceived(new RemoteMessage(bundle));
                phone.sleep(500);
                break;
            }
            case "token": {
                // The old token is read before onNewToken replaces it, so the stub server's
                // channels can be printed for both the old and the new token.
                String old = PreferenceStore.INSTANCE.getFcmDeviceToken();
                fcm().onNewToken(arg);
                phone.sleep(1500);
                if (old != null) System.out.println("[server] push channels of " + old + ": " + StubServer.pushChannels(old));
                System.out.println("[server] push channels of " + arg + ": " + StubServer.pushChannels(arg));
                break;
            }
            case "opennotification": {
                NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
                StatusBarNotification newest = null;
                PendingIntent tap = null;
                // One pass finds the newest notification by its when time and, if an argument was
                // given, any action whose title matches it, ignoring case. When several actions
                // match, the last one found wins.
                for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                    Notification n = sbn.getNotification();
                    if (newest == null || n.when > newest.getNotification().when) newest = sbn;
                    for (Notification.Action a : n.actions == null || arg.isEmpty() ? new Notification.Action[0] : n.actions) {
                        if (arg.equalsIgnoreCase(String.valueOf(a.title))) tap = a.actionIntent;
                    }
                }
                if (newest == null) throw new IllegalStateException("no notification");
                if (arg.isEmpty()) {
                    // a notification with no content intent opens its full-screen intent when tapped
                    Notification n = newest.getNotification();
                    tap = n.contentIntent != null ? n.contentIntent : n.fullScreenIntent;
                    // A plain tap cancels an auto-cancel notification before its intent is sent;
                    // tapping an action leaves the notification in place.
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(newest.getTag(), newest.getId());
                }
                if (tap == null) throw new IllegalStateException("nothing to tap on the notification " + arg);
                tap.send();
                phone.sleep(800);
                break;
            }
            case "ring":
                // awaitIdle lets the wrapper finish delivering the incoming call before the 800 ms
                // sleep gives the app's screen time to follow.
                ringCallId = SipMobileWrap.remoteIncomingCall(arg, arg, CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO);
                System.out.println("[intercom] " + arg + " calls in (call " + ringCallId + ")");
                SipMobileWrap.awaitIdle();
                phone.sleep(800);
                break;
            case "hangup": {
                // the current call: the app's, else the one the intercom rang last
                int callId = SipMobileWrap.hasCall(IntercomManager.INSTANCE.getCallId()) ? IntercomManager.INSTANCE.getCallId() : ringCallId;
                // If neither id names a live call, callId may be -1; a negative result from
                // remoteHangup is reported as an error.
                if (SipMobileWrap.remoteHangup(callId, arg.isEmpty() ? null : arg) < 0) throw new IllegalStateException("no call to hang up");
                System.out.println("[intercom] hangs up call " + callId + (arg.isEmpty() ? "" : ": " + arg));
                SipMobileWrap.awaitIdle();
                phone.sleep(800);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
        // Every command except dump and shot ends here with a screen report.
        screen();
    }

    /**
     * Each call builds and creates a fresh FcmService, so no service instance is shared between
     * push, notice and token commands.
     */
    private FcmService fcm() {
        return Robolectric.buildService(FcmService.class).create().get();
    }

    /** Prints what a person would see: the screen's texts, a showing dialog, a new toast, the notifications. */
    private void screen() {
        Activity top = phone.top();
        String texts = phone.screenText().trim().replace("\n", " | ");
        if (phone.permissionsAsked() != null) {
            System.out.println("[system] asks for " + String.join(", ", phone.permissionsAsked()) + " (allow / deny)");
        }
        if (phone.settingsScreen() != null) {
            System.out.println("[system] shows this app's settings (allow / deny the app's permissions there and come back)");
        }
        // The inner EXTRA_INTENT is what the chooser would share; its MIME type and EXTRA_STREAM
        // are printed.
        if (phone.shareSheet() != null && phone.shareSheet() != lastShare) {
            Intent shared = phone.shareSheet().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("[system] share sheet: " + shared.getType() + " " + shared.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        lastShare = phone.shareSheet();
        System.out.println("[screen] " + (top == null ? "(no activity)" : top.getClass().getSimpleName()) + ": " + texts);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("[toast] " + toast);
        lastToast = toast;
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification's big text is printed when present, otherwise its plain text.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + (n.extras.containsKey(Notification.EXTRA_BIG_TEXT)
                    ? n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) : n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    private void shot(String path) throws Exception {
        View root = phone.top().getWindow().getDecorView();
        // The bitmap takes the activity window's size; with w360dp-h640dp at xhdpi that is 720 by
        // 1280 pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // A showing dialog is drawn centred over the activity: a 600-pixel-wide dialog on the
            // 720-pixel root is shifted right by 60.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File(path);
        // A relative path is resolved against the working directory, and missing parent
        // directories are created first.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot " + f.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids with no resource entry, such as ids set in code;
            // the id is then left out.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        // TextView covers its subclasses such as EditText and Button, which show their text; a
        // WebView shows its current URL instead.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + ((WebView) v).getUrl() : "";
        System.out.println("[view] " + indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // A hidden group is printed once, marked "(hidden)", and its children are not walked.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
