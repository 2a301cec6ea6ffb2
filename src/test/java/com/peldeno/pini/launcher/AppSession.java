package com.peldeno.pini.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.peldeno.pini.fcm.FcmService;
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
 *   ring:SIPUSER         the intercom calls in            hangup:REASON      the intercom hangs up
 *   page:URL             the web panel shows that page (Robolectric's WebView loads none)
 *   allow | deny         answer the system's permission dialog
 *   stdin                read commands from standard input until EOF or "quit"
 * With no commands: dump and shot:target/launch/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    private final Phone phone = new Phone();
    private CharSequence lastToast;
    private Intent lastShare;

    @Test
    public void run() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[app] application " + app.getClass().getName() + " package " + app.getPackageName());
        phone.launch();
        phone.sleep(1500);
        screen();

        List<String> commands = new ArrayList<>();
        for (String s : System.getProperty("app.launch.args", "").split("\n")) if (!s.trim().isEmpty()) commands.add(s.trim());
        if (commands.isEmpty()) commands = Arrays.asList("dump", "shot:target/launch/screen.png");
        for (String c : commands) {
            if (c.equals("stdin")) {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                String line;
                while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                    if (!line.trim().isEmpty()) execute(line.trim());
                }
            } else {
                execute(c);
            }
        }
        System.out.println("[app] finished");
    }

    private void execute(String command) throws Exception {
        int colon = command.indexOf(':');
        String verb = colon < 0 ? command : command.substring(0, colon);
        String arg = colon < 0 ? "" : command.substring(colon + 1);
        System.out.println("[do] " + command);
        switch (verb) {
            case "dump":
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
                String[] kv = arg.split("=", 2);
                View v = phone.find(kv[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + kv[0]);
                ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                phone.pump();
                break;
            }
            case "allow":
            case "deny":
                phone.answerPermissions(verb.equals("allow"));
                break;
            case "page":
                phone.webPage(arg);
                phone.sleep(3000);
                break;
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
                bundle.putString("gcm.n.title", p[0]);
                bundle.putString("gcm.n.body", p.length > 1 ? p[1] : "");
                fcm().onMessageReceived(new RemoteMessage(bundle));
                phone.sleep(500);
                break;
            }
            case "token":
                fcm().onNewToken(arg);
                phone.sleep(1500);
                break;
            case "opennotification": {
                NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
                List<Notification> all = shadowOf(nm).getAllNotifications();
                if (all.isEmpty()) throw new IllegalStateException("no notification");
                all.get(all.size() - 1).contentIntent.send();
                phone.sleep(800);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
        screen();
    }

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
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + (n.extras.containsKey(Notification.EXTRA_BIG_TEXT)
                    ? n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) : n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    private void shot(String path) throws Exception {
        View root = phone.top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot " + f.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[view] " + indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
