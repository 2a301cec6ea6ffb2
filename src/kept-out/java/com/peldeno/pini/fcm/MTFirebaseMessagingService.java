/*
 * Handles incoming push messages and token refreshes. A data payload whose push_type is "Call"
 * starts IntercomCallNotificationService unless a call is already in progress. Any other data
 * payload shows its msg_body, except admin messages while the page URL saved in preferences is the
 * mailbox or chat. A notification payload is shown unless its title is "Call". A new token is
 * saved, registered when a user_id is stored, and passed to UpdateDataService.
 */
package com.peldeno.pini.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.call.CallStatus;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.service.IntercomCallNotificationService;
import com.peldeno.pini.service.UpdateDataService;
import com.peldeno.pini.types.ServiceActionType;
import com.peldeno.pini.utils.DeviceTokenUtils;

import java.util.Objects;

/**
 * Handles pushes in onMessageReceived() and token refreshes in onNewToken(); the per-message fields
 * are reset for each data message.
 */
public class MTFirebaseMessagingService extends FirebaseMessagingService {

    private static final String logTag = MTFirebaseMessagingService.class.getSimpleName();

    /**
     * Read once when the class is initialised, and the mailbox and chat paths below are built from
     * it, so a base URL that changes later is not picked up.
     */
    private static final String baseUrl = MainActivity.getBaseUrl();

    private static final String mailboxPath = baseUrl + "/MailBox";

    private static final String chatPath = baseUrl + "/chat";

    private String msgSender;

    private String openPage;

    private String lastMessage;

    /**
     * This is static, so every instance shares it. It serves as both the notification id and the
     * PendingIntent request code, so each notification gets its own intent with its own extras.
     */
    private static int lastNotificationId = 0;

    String currentUrl;

    public static int getPushExtraValue() {
        return 3535;
    }

    public static String getTag() {
        return logTag;
    }

    private void startIncomingCallService() {
        // A call push that arrives during a call is dropped here, and sipMessageIncomingCall in
        // CallService rejects such a call as well.
        if (CallStatus.PushTokenHolder.isCallInProgress()) return;
        Intent serviceIntent = new Intent(this, IntercomCallNotificationService.class);
        serviceIntent.setAction("ACTION_INCOMING_CALL");
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        serviceIntent.putExtra("incomingCallNotificationId", (int) System.currentTimeMillis());
        startService(serviceIntent);
    }

    private void showNotification(String msg, String openPage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(logTag, getPushExtraValue());
        intent.putExtra("msg", msg);
        intent.putExtra("open_page", openPage);
        intent.setAction(Intent.ACTION_VIEW);
        lastNotificationId = (int) System.currentTimeMillis();

        // Below N the value is 0, but it is only used for a NotificationChannel, which is created
        // only on O and later, so the 0 is never applied.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : 0;
        // ONE_SHOT lets the intent fire only once, and from Android 12 an explicit mutability flag
        // such as IMMUTABLE is required.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, lastNotificationId, intent, flags);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "Default Channel";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notific)
                .setContentTitle("PeldeNo FM")
                .setAutoCancel(true)
                .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Default", importance);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(lastNotificationId, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "onMessageReceived: " + remoteMessage.getFrom());

        // Any message that carries data is handled only by this branch, even if it also has a
        // notification part.
        if (remoteMessage.getData().size() > 0) {

            Log.d(logTag, "onMessageReceived: " + remoteMessage.getData());

            // These fields belong to the service instance, so they are cleared here to drop values
            // left over from an earlier message.
            msgSender = "";
            openPage = "";

            if (remoteMessage.getData().get("push_type") != null && Objects.equals(remoteMessage.getData().get("push_type"), "Call")) {
                startIncomingCallService();
                return;
            }

            if (remoteMessage.getData().get("open_page") != null)
                openPage = remoteMessage.getData().get("open_page");
            if (remoteMessage.getData().get("msg_sender") != null)
                msgSender = remoteMessage.getData().get("msg_sender");

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // With no saved URL, the empty default contains neither path, so the notification is
            // shown.
            currentUrl = prefs.getString("current_url", "");
            boolean isMailBox = currentUrl.contains(mailboxPath);
            boolean isChat = currentUrl.contains(chatPath);

            // Example: with sender "/companyadmin/messages" and a saved URL under baseUrl +
            // "/chat", both isChat and isAdminSender are true, so nothing is shown. Messages from
            // any other sender are shown on every page.
            boolean isAdminSender = msgSender.equals("/companyadmin/messages");

            // Admin messages are not shown while the mailbox or chat page is already open
            if (!isMailBox && !isChat || !isAdminSender) {

                lastMessage = remoteMessage.getData().get("msg_body");

                if (lastMessage != null) {
                    showNotification(lastMessage, openPage);
                }
            }
        } else if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "onMessageReceived: " + remoteMessage.getNotification());

            // Call notifications that arrive as notification payloads are ignored, because calls
            // are started only from the data branch.
            if (remoteMessage.getNotification().getTitle() != null && remoteMessage.getNotification().getTitle().equals("Call"))
                return;

            showNotification(remoteMessage.getNotification().getBody(), "");
        }
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userId = prefs.getString("user_id", null);
        // The token is always saved. Registration needs a user_id, and without one only the
        // preference is written, but the update service still starts.
        prefs.edit().putString("fcm_device_token", token).apply();
        if (userId != null)
            DeviceTokenUtils.registerDeviceToken(userId, token, getApplicationContext());

        Intent pushTokenIntent = new Intent(this, UpdateDataService.class);
        pushTokenIntent.putExtra("type", ServiceActionType.TYPE_BELVALIX_FCM_UPDATE);
        // From O this starts a foreground service, which must call startForeground soon after it
        // starts or the system ends it with an error.
        ContextCompat.startForegroundService(this, pushTokenIntent);
    }
}
