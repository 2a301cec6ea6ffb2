/*
 * Handles Firebase Cloud Messaging callbacks. onMessageReceived routes each incoming message: a
 * data message marked as a call starts a foreground intercom service, and other data messages and
 * notification-only messages are posted through showNotification with an intent back to
 * MainActivity. onNewToken stores the refreshed token. When a user id is stored, it also moves the
 * PubNub subscriptions from the old token to that user. Per-message values are kept in instance
 * fields, and onMessageReceived resets messageSender and openPage before reading each data map.
 */
package com.peldeno.pini.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.connectivity.DebugLogger;
import com.peldeno.pini.connectivity.PreferenceStore;
import com.peldeno.pini.connectivity.PubNubUtils;
import com.peldeno.pini.intercomstate.IntercomManager;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.service.IntercomCallNotificationService;
import com.pubnub.api.PubNub;

import java.util.Map;

/**
 * Turns FCM data messages and notification-only messages into system notifications. Data messages
 * whose belvalix_type is "call" go to the intercom call service instead.
 */
public class FcmService extends FirebaseMessagingService {

    /**
     * Static, so it is shared across instances. Every showNotification overwrites it and uses it
     * as both the notification id and the PendingIntent request code.
     */
    private static int lastNotificationId;
    /**
     * Evaluated once when the class initialises, so the mailbox and chat topics below hold
     * whatever default panel URL MainActivity returned at that moment.
     */
    private final static String mainTopicPrefix = MainActivity.getDefaultPanelUrl();
    private final static String logTag = FcmService.class.getSimpleName();
    private final static String mailBoxTopic = mainTopicPrefix + "/MailBox";

    private final static String chatTopic = mainTopicPrefix + "/chat";
    private String messageSender;
    private String messageBody;
    private String openPage;
    String currentUrl;


    public static String getLogTag() {
        return logTag;
    }

    private void showIncomingCallNotification() {

        // While IntercomManager reports itself registered, no service is started here.
        if (IntercomManager.INSTANCE.isRegistered()) {
            return;
        }

        Intent serviceIntent = new Intent(this, IntercomCallNotificationService.class);
        serviceIntent.setAction("ACTION_INCOMING_CALL");
        // Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
        // negative. Two calls in the same millisecond get the same id.
        serviceIntent.putExtra("incomingCallNotificationId",
            (int) System.currentTimeMillis());
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started as a foreground service, so on Android O and later the service has to call
        // startForeground shortly after it starts.
        ContextCompat.startForegroundService(this, serviceIntent);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody   FCM message body received.
     * @param openPageValue open_page field from data FCM Message received
     */
    private void showNotification(String messageBody, String openPageValue) {
        int requestCode = 3535;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is keyed by the class's simple name, and its value 3535 equals what
        // getRequestCode returns.
        intent.putExtra(logTag, requestCode);
        intent.putExtra("msg", messageBody);
        intent.putExtra("open_page", openPageValue);
        intent.setAction(Intent.ACTION_VIEW);
        lastNotificationId = (int) System.currentTimeMillis();
        int importance = NotificationManager.IMPORTANCE_NONE;
        // Channels are only created from Android O on, which is above N. Every channel made below
        // therefore gets IMPORTANCE_HIGH, and IMPORTANCE_NONE is never used for one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        // A distinct request code per notification keeps one PendingIntent from matching and
        // reusing another's extras. FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, lastNotificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every message keeps the channel as first created.
            notificationManager.createNotificationChannel(new NotificationChannel("Default Channel", "Default", importance));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default Channel")
            .setSmallIcon(R.drawable.notific)
            .setContentTitle("PeldeNo FM")
            .setAutoCancel(true)
            .setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentIntent(pendingIntent);

        notificationManager.notify(lastNotificationId, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "onMessageReceived: " + remoteMessage.getFrom());
        DebugLogger.INSTANCE.log("FcmService-> onMessageReceived-> " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            DebugLogger.INSTANCE.log("FcmService-> onMessageReceived-> data: " + remoteMessage.getData());
            messageSender = "";
            openPage = "";

            Map<String, String> remoteData = remoteMessage.getData();
            String type = remoteData.get("belvalix_type");
            // toLowerCase makes the match case-insensitive, so "Call" or "CALL" also starts the
            // call service and ends processing.
            if (!TextUtils.isEmpty(type) && type != null && type.toLowerCase().equals("call")) {
                showIncomingCallNotification();
                // skip the rest of processing
                return;
            }

            if (remoteData.get("open_page") != null) {
                openPage = remoteData.get("open_page");
            }

            if (remoteData.get("msg_sender") != null) {
                messageSender = remoteData.get("msg_sender");
            }

            currentUrl = PreferenceStore.INSTANCE.getCurrentUrl();
            boolean isInMailPage = false;
            // currentUrl must not be null here. Because this is a substring match, any URL
            // containing the mailbox or chat path counts, deeper pages included.
            if (currentUrl.contains(mailBoxTopic) || currentUrl.contains(chatTopic)) {
                 isInMailPage = true;
            }

            boolean isAdminChatMsg = messageSender.equals("/companyadmin/messages");
            // The notification is suppressed only when both hold: the stored URL is a mailbox or
            // chat page, and the sender is exactly /companyadmin/messages. A data message without
            // msg_body posts nothing.
            if (!(isInMailPage && isAdminChatMsg)) {
                messageBody = remoteData.get("msg_body");
                if (messageBody != null) {
                    showNotification(messageBody, openPage);
                }
            }
        } else if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "onMessageReceived: " + remoteMessage.getNotification());
            // Notification-only messages titled exactly "call" are dropped. Any other is shown
            // with an empty open_page, and its body is passed on even if null.
            if (remoteMessage.getNotification().getTitle() != null && remoteMessage.getNotification().getTitle().equals("call")) {
                return;
            }
            String notificationBody = remoteMessage.getNotification().getBody();
            String messageOpenPage = "";
            showNotification(notificationBody, messageOpenPage);
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        DebugLogger.INSTANCE.log("FcmService-> onNewToken-> refreshedToken");

        // The old token is read before it is overwritten, because the unsubscribe below needs it.
        String oldToken = PreferenceStore.INSTANCE.getFcmDeviceToken();
        PreferenceStore.INSTANCE.setFcmDeviceToken(refreshedToken);
        String currentUser = PreferenceStore.INSTANCE.getUserId();
        // Without a stored user id, the token is saved but PubNub is left untouched.
        if (TextUtils.isEmpty(currentUser)) {
            DebugLogger.INSTANCE.log("FcmService-> onNewToken-> refreshedToken -> USER IS NULL");
        } else {
            DebugLogger.INSTANCE.log("FcmService-> onNewToken-> refreshedToken -> REFRESHING PUBNUB");
            PubNub pubNub = PubNubUtils.createPubNub();
            PubNubUtils.unsubscribeAllChannels(pubNub, oldToken);
            PubNubUtils.subscribeToChannel(pubNub, currentUser);
        }
    }


    public static int getRequestCode() {
        return 3535;
    }
}
