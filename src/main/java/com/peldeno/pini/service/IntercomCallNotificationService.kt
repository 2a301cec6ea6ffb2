/*
 * Runs as a short-lived foreground service that turns an incoming intercom call into either the
 * call screen or a notification with answer and decline buttons. Each start command first posts a
 * 60-second timeout and a plain foreground notification, then dispatches on the intent action. The
 * notification buttons start this same service again with ACTION_ACCEPT or ACTION_REJECT. Accept,
 * reject, timeout and unknown actions all end in shutdownService.
 */
package com.peldeno.pini.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.peldeno.pini.connectivity.NotificationChannels
import com.peldeno.pini.intercom.activities.IntercomCallActivity
import com.peldeno.pini.intercom.activities.IntercomMainActivity
import com.peldeno.pini.intercomstate.IntercomManager
import com.peldeno.pini.managers.R

/**
 * Handles intercom call when app is in background or in killed state.
 */
class IntercomCallNotificationService : Service() {

    private val logTag = "IntercomCallNotificatio"

    /**
     * Id for the foreground notification, also used as the full-screen intent's request code. Each
     * start command with extras replaces it with the incomingCallNotificationId extra, falling
     * back to 100.
     */
    private var notificationId = 100
    private var handler: Handler? = null
    private var timeOutRunnable: Runnable? = null


    /**
     * Posts a minimal notification under the current id so the service is in the foreground. A
     * later startForeground with the same id replaces it rather than adding a second one.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showForegroundNotification() {
        val contentTitle = getString(R.string.app_name)
        val bodyText = getString(R.string.app_name)
        val bldr = NotificationCompat.Builder(this, NotificationChannels.INSTANCE.intercomChannelId)
        bldr.setContentTitle(contentTitle)
        bldr.setContentText(bodyText)
        bldr.setSmallIcon(R.mipmap.ic_launcher)

        val serviceNotification = bldr.build()

        startForeground(notificationId, serviceNotification)
    }

    /**
     * Creates and displays notification as the means of receiving incoming
     * call.
     */
    @SuppressLint("RemoteViewLayout", "UnspecifiedImmutableFlag")
    private fun showIncomingCallNotification() {
        Log.d(logTag, "createNotification")

        IntercomManager.isCallActive = true

        val intent = Intent(this, IntercomCallActivity::class.java)

        val requestId = notificationId

        val flagUpdateCurrent = PendingIntent.FLAG_UPDATE_CURRENT

        val pIntent =
            PendingIntent.getActivity(this, requestId, intent, flagUpdateCurrent)

        // Reject and accept both use request code 0 but have different actions, so they stay
        // separate PendingIntents. The extra brings the id back to onStartCommand.
        val rejectAction = Intent(applicationContext, IntercomCallNotificationService::class.java)
        rejectAction.action = "ACTION_REJECT"
        rejectAction.putExtra("incomingCallNotificationId", notificationId)
        val rejectPendingIntent =
            PendingIntent.getService(applicationContext, 0, rejectAction, flagUpdateCurrent)

        val acceptAction = Intent(applicationContext, IntercomCallNotificationService::class.java)
        acceptAction.action = "ACTION_ACCEPT"
        acceptAction.putExtra("incomingCallNotificationId", notificationId)
        val acceptPendingIntent =
            PendingIntent.getService(applicationContext, 0, acceptAction, flagUpdateCurrent)

        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        val bldr = NotificationCompat.Builder(this, NotificationChannels.INSTANCE.intercomChannelId)
        bldr.setLargeIcon(bmp)
        bldr.setSmallIcon(R.drawable.baseline_apartment_white_18)
        bldr.setContentText(getString(R.string.intercom_push_incoming_call_title))
        bldr.setAutoCancel(true)
        bldr.setCategory(NotificationCompat.CATEGORY_CALL)

        // From Android O on, priority, sound and vibration come from the notification channel, so
        // they are set on the notification only for older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            bldr.setPriority(NotificationCompat.PRIORITY_HIGH)
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            bldr.setSound(uri)
            @SuppressLint("WrongConstant")
            val pattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400, 100, 200, 300, 400, 500, 400, 300, 200, 400, 100, 200, 300, 400, 500, 400, 300, 200, 400)
            bldr.setVibrate(pattern)
        }

        bldr.addAction(android.R.drawable.ic_menu_delete, getString(R.string.intercom_push_incoming_call_decline), rejectPendingIntent)
        bldr.addAction(android.R.drawable.ic_menu_call, getString(R.string.intercom_push_incoming_call_answer), acceptPendingIntent)
        // The full-screen intent opens IntercomCallActivity directly when the system shows it, for
        // example over a locked screen.
        bldr.setFullScreenIntent(pIntent, true)

        val notification = bldr.build()

        startForeground(notificationId, notification)

    }


    private fun handleTimeOut() {
        Log.d(logTag, "doAfterTimeOutCompleted: killService")
        rejectCall()
    }

    /**
     * Opens the main activity, not the call activity. FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from a service context.
     */
    private fun acceptCall() {
        Log.d(logTag, "doOnAcceptCall")
        IntercomManager.isCallActive = true

        val intent = Intent(this, IntercomMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        shutdownService()
    }

    private fun rejectCall() {
        Log.d(logTag, "doOnRejectCall")
        shutdownService()
    }

    /**
     * An incoming call has been triggered via action flag, now the most appropriate
     * action is selected:
     *
     * Option 1: If the app is in the foreground, launch IntercomCallActivity with the
     *           incoming call action.
     * Option 2: If the app isn't in the foreground, display the incoming call
     *           notification
     */
    private fun handleIncomingCall() {
        Log.d(logTag, "handleIncomingCall")

        if (isAppInForeground()) {
            IntercomManager.isCallActive = true
            val intent = Intent(this, IntercomCallActivity::class.java)
            intent.action = "ACTION_INCOMING_CALL";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            shutdownService()
        } else {
            showIncomingCallNotification()
        }
    }

    /**
     * Queries the current state of the process lifecycle to determine
     * if the app is in the foreground or not.
     *
     * @return true if the app is in the foreground
     */
    private fun isAppInForeground(): Boolean {
        // STARTED or RESUMED counts as foreground, so a visible but paused app also takes the
        // activity path.
        return ProcessLifecycleOwner.get().lifecycle.currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Cancels the timeout first so it cannot fire after the service stops. It then re-posts the
     * plain notification under the same id, replacing the call notification, and leaves the
     * foreground, which removes that notification, before stopping.
     */
    private fun shutdownService() {
        Log.d(logTag, "killService")
        cancelTimeOutHandler()
        showForegroundNotification()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Cancels any existing pending timeOutHandler/Runnable objects.
     */
    private fun cancelTimeOutHandler() {
        Log.d(logTag, "killTimeOutHandler")
        if (handler != null && timeOutRunnable != null) {
            handler!!.removeCallbacks(timeOutRunnable!!)
        }
    }

    /**
     * Cancelling first keeps at most one pending timeout, so each start command restarts the full
     * 60-second window.
     */
    private fun startTimeOutHandler() {
        Log.d(logTag, "startTimeOutHandler")
        cancelTimeOutHandler()

        handler = Handler()
        timeOutRunnable = Runnable {
            handleTimeOut()
        }

        handler!!.postDelayed(timeOutRunnable!!, 60000)
    }

    override fun onDestroy() {
        shutdownService()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The timeout and foreground notification are set up before the intent is read, so they
        // apply to every action, including a null intent.
        startTimeOutHandler()
        showForegroundNotification()

        Log.d(logTag, "onStartCommand")

        // Without extras the previous id stays, starting at 100. With extras but no key, it
        // becomes 100.
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            notificationId = bundle!!.getInt("incomingCallNotificationId", 100)
        }

        val action = intent?.action
        Log.d(logTag, "action: $action")
        // A null intent or an unknown action shuts the service down at once.
        when (action) {
            "ACTION_INCOMING_CALL" -> handleIncomingCall()
            "ACTION_REJECT" -> rejectCall()
            "ACTION_ACCEPT" -> acceptCall()
            else -> shutdownService()
        }

        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
