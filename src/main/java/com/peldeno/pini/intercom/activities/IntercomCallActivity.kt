/*
 * Shows the incoming intercom call over the lock screen, rings with the default ringtone and ends
 * the call on its own after 60 seconds. The call comes either from the "callData" intent extra or
 * from an EventBus event received while the activity is started. Accept stops the ringtone and
 * timer and hands callData to IntercomMainActivity. Decline ends the SIP call through
 * SipCallManager. The ringtone is assigned in initListeners, so play or stop must not run before
 * it.
 */
package com.peldeno.pini.intercom.activities

import android.app.KeyguardManager
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.belvalix.mobile.libcommon.bean.CallDataBean
import com.peldeno.pini.activities.BaseActivity
import com.peldeno.pini.databinding.IntercomCallBinding
import com.peldeno.pini.intercomstate.IntercomManager
import com.peldeno.pini.service.IntercomCallNotificationService
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sip.call.SipCallManager

class IntercomCallActivity : BaseActivity(), HasAndroidInjector {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    private lateinit var binding: IntercomCallBinding

    /**
     * Assigned only in initListeners; startRingtone, stopRingtone or hangup before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ringtone: Ringtone

    private val logTag = "IntercomIncomingCallTag"
    private var callData: CallDataBean? = null

    /**
     * The handler and timeoutRunnable are replaced together by startTimeout, and cancelTimeout
     * acts only when both are set.
     */
    private var handler: Handler? = null
    private var timeoutRunnable: Runnable? = null

    /**
     * Any pending timer is cancelled first, so repeated calls leave one timer. After 60000 ms (60
     * s) endCall hangs up and closes the screen.
     */
    private fun startTimeout() {
        cancelTimeout()
        handler = Handler()
        timeoutRunnable = Runnable {
            endCall()
        }
        handler?.postDelayed(timeoutRunnable!!, 60000)
    }

    private fun stopRingtone() {
        setRingtonePlaying(false)
    }

    private fun endCall() {
        hangup(true)
        finish()
    }

    private fun readCallData() {
        // With no extras nothing happens here. Without callData but with an active call the screen
        // stays and callData remains null until the call arrives; in any other case it closes.
        if (intent != null && intent.extras != null) {
            if (intent.hasExtra("callData")) {
                val extras = intent.extras
                // The cast is non-nullable, so an extra that is null or not a CallDataBean throws
                // instead of leaving callData null.
                callData = extras!!.getSerializable("callData") as CallDataBean
            } else if (IntercomManager.isCallActive) {
                Log.d(logTag, "getIntentExtras: isFromPushNotification TRUE")
            } else { // in case it is an unknown state, finish the activity
                finish()
            }
        }
    }

    private fun cancelTimeout() {
        if (handler != null && timeoutRunnable != null) {
            handler?.removeCallbacks(timeoutRunnable!!)
        }
    }

    /**
     * Passing false (as onDestroy does) skips the SIP end and only silences the screen. The SIP
     * call is ended only once callData is known.
     */
    private fun hangup(isHangupRequire: Boolean) {
        if (isHangupRequire && callData != null) {
            SipCallManager.getInstance(this).endCall(callData?.callId ?: -1)
        }
        cancelTimeout()
        stopRingtone()
    }

    /**
     * callData is passed even when null. Finishing removes this screen from the back stack, and
     * its onDestroy then stops the ringtone without ending the call.
     */
    private fun openMainActivity() {
        val intent = Intent(this, IntercomMainActivity::class.java).apply {
            putExtra("callData", callData)
        }
        startActivity(intent)
        finish()
    }

    private fun startRingtone() {
        setRingtonePlaying(true)
    }

    private fun setRingtonePlaying(isNeedPlaying: Boolean) {
        if (isNeedPlaying) {
            ringtone.play()
        } else {
            ringtone.stop()
        }
    }

    override fun initData() {
        startTimeout()
        startRingtone()
    }

    /**
     * readCallData runs first and may already finish the activity. The lock-screen handling that
     * follows still runs in that case.
     */
    override fun initViews() {
        readCallData()

        // API 27 and later use the activity methods. Older versions use the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(
                this,
                null
            )
        } else {
            //noinspection all
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // The call notification service is stopped because this screen now presents the call.
        stopService(Intent(applicationContext, IntercomCallNotificationService::class.java))
    }

    override fun initObservers() = Unit

    override fun initListeners() {
        val defaultUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(applicationContext, defaultUri)
    }

    override fun setupUi() = Unit

    override fun createContentView(): View {
        binding = IntercomCallBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return injector()
    }

    override fun initSubscriptions() {
        // Accept leaves the SIP call running for the next activity and only stops the local
        // ringing and timeout.
        binding.btnAcceptPhoneCall.setOnClickListener {
            stopRingtone()
            cancelTimeout()
            openMainActivity()
        }

        // hangup(true) repeats the ringtone and timeout stops and ends the SIP call if callData is
        // set.
        binding.btnDeclineCall.setOnClickListener {
            stopRingtone()
            cancelTimeout()
            hangup(true)
            finish()
        }
    }

    fun injector() = dispatchingAndroidInjector

    /**
     * Registration spans onStart to onStop, so onIntercomCallFromPushNotification can receive
     * events only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The call that follows a call push arrives here while the screen shows, so decline, the
     * timeout and accept act on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntercomCallFromPushNotification(callData: CallDataBean) {
        this.callData = callData
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses false so that leaving after accept does not end the call that IntercomMainActivity
        // now handles.
        hangup(false)
    }
}
