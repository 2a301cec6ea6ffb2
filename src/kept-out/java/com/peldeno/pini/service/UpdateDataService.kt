/*
 * Runs as a short-lived started service that fetches the current FCM registration token, stores it
 * in the default shared preferences and, when the start intent asks for it, posts it through
 * IntercomApi. onStartCommand arms a one-minute timeout, moves the service to the foreground on
 * Android O and later, reads the action type from the intent extras and then requests the token.
 * The field serviceType is set there and read later in the token callback. A failed fetch, a null
 * type, a finished send and the timeout all end in killServiceAfterSend, which clears the timer
 * and the notification and stops the service.
 */
package com.peldeno.pini.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.messaging.FirebaseMessaging
import com.peldeno.pini.enums.ServiceActionType
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.api.IntercomApi
import com.peldeno.pini.network.model.request.TokenRequest
import com.peldeno.pini.notifications.NotificationChannels
import com.peldeno.pini.storage.local.PushTokenHolder

import com.google.android.gms.tasks.Task

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import java.io.IOException
import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateDataService : Service(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var intercomApi: IntercomApi

    /**
     * 1000 × 60 = 60000 ms; once this passes, the service stops even if no token or response has
     * arrived.
     */
    private val timeoutMillis: Long = 1000L * 60 // 1 minute

    private var timeoutHandler: Handler? = null
    private var timeoutRunnable: Runnable? = null
    private val logTag = "UpdateDataServiceTag"
    private var serviceType: ServiceActionType? = null

    /**
     * This does nothing until startTimeoutHandler has set both the handler and the runnable.
     */
    private fun killTimeOutHandler() {
        Log.d(logTag, "killTimeOutHandler")
        timeoutHandler?.let {
            timeoutRunnable?.let { nonNullTimeoutRunnable ->
                it.removeCallbacks(nonNullTimeoutRunnable)
            }
        }
    }

    private fun cancelNotification() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id 1021 is the same one passed to startForeground, so this removes the foreground
        // notification.
        notificationManager.cancel(1021)
    }

    private fun onTokenTaskComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Log.w(logTag, "Fetching FCM registration token failed", task.exception)
            killServiceAfterSend()
            return
        }

        // Get new FCM registration token
        val token = task.result

        Log.d(logTag, "FCM TOKEN: $token")
        androidx.preference.PreferenceManager
            .getDefaultSharedPreferences(applicationContext)
            .edit()
            .apply {
                // A null token writes nothing, so any token saved earlier stays in place.
                token?.let { putString("fcm_device_token", it) }
                apply()
            }

        // If the new intent has no extras, serviceType keeps the value from an earlier start. Any
        // type other than the two handled here does nothing, so only the timeout stops the
        // service.
        when (serviceType) {
            // send FCM token to Belvalix servers
            ServiceActionType.TYPE_BELVALIX_FCM_UPDATE -> {
                sendFcmPushTokenToBelvalixServers(token)
            }
            null -> {
                killServiceAfterSend()
            }
            else -> {
            }
        }
    }

    private fun sendDataToServer() {
        Log.d(logTag, "sendDataToServer: ")

        // fetch the current FCM token and handle it once the task completes
        FirebaseMessaging.getInstance().token.addOnCompleteListener { onTokenTaskComplete(it) }
    }

    private fun sendFcmPushTokenToBelvalixServers(token: String?) {
        CoroutineScope(Dispatchers.Default).launch {
                // If no token is stored, an empty string is sent instead.
                val storedToken = PushTokenHolder.getToken() ?: ""
                val tokenRequest = TokenRequest(token)
                // A network error or timeout gives no response; the service still stops.
                val response = try {
                    intercomApi.sendPushToken(storedToken, tokenRequest)
                } catch (e: IOException) {
                    null
                }
                // The service is stopped on the main thread.
                withContext(Dispatchers.Main) {
                    Log.d(logTag, "sendFcmPushTokenToBelvalixServers: $response")
                    killServiceAfterSend()
                }
            }
    }

    private fun buildForegroundNotification(): Notification {
        val notificationBuilder =
            NotificationCompat.Builder(this, NotificationChannels.channelId())
        val contentTitle = getString(R.string.push_sending_data_title)
        val contentText = getString(R.string.push_sending_message)
        return notificationBuilder
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSmallIcon(R.mipmap.ic_launcher)
            .build()
    }

    private fun startForegroundFlow() {
        Log.d(logTag, "startForegroundFlow: ")
        // The service is moved to the foreground only from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationId = 1021
            startForeground(notificationId, buildForegroundNotification())
        }
    }

    private fun startTimeoutHandler() {
        Log.d(logTag, "startTimeOutHandler")
        // Removing the old callback first means a repeated start command replaces the pending
        // timeout instead of adding a second one.
        killTimeOutHandler()
        // Handler() binds to the looper of the calling thread, which is the main thread when this
        // runs from onStartCommand.
        timeoutHandler = Handler()
        timeoutRunnable = Runnable { onTimeout() }
        timeoutHandler!!.postDelayed(timeoutRunnable!!, timeoutMillis)
    }

    private fun onTimeout() {
        killServiceAfterSend()
    }

    private fun killServiceAfterSend() {
        Log.d(logTag, "killService: ")
        killTimeOutHandler()
        cancelNotification()
        // Passing true also removes the notification shown by startForeground.
        stopForeground(true)
        stopSelf()
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Injection fills the @Inject fields before onStartCommand can reach intercomApi.
        AndroidInjection.inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(logTag, "onStartCommand: ")
        // The timeout is armed first, so a token task or network call that hangs still ends the
        // service.
        startTimeoutHandler()
        startForegroundFlow()
        if (intent?.extras != null) {
            serviceType = intent.extras!!.getSerializable("type") as ServiceActionType?
        }
        sendDataToServer()
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

}
