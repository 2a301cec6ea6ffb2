/*
 * Runs a video intercom call screen on top of a SIP call manager. It places or answers a call,
 * shows local and remote video, toggles the mic and speaker, and opens doors either by sending
 * DTMF over the call or by posting a request with Volley. Call data arrives through the launch
 * intent, onNewIntent or an EventBus push event, and the permission checks lead to answering
 * whenever IntercomManager holds a call id above zero. The screen follows intercomState, which
 * each transition sets before calling setIntercomBehaviourByIntercomState. The call id,
 * isRegistered and isCallActive live in IntercomManager rather than in the activity.
 */
package com.peldeno.pini.intercom.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieAnimationView
import com.belvalix.mobile.libcommon.bean.CallDataBean
import com.belvalix.mobile.libcommon.bean.MakeCallBean
import com.belvalix.mobile.libcommon.params.SurfaceViewsParams
import com.belvalix.mobile.libcommon.wrapper.jni.CALL_VIDEO_MODE
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.peldeno.pini.connectivity.DebugLogger
import com.peldeno.pini.connectivity.PermissionManager
import com.peldeno.pini.customViews.IntercomButtonView
import com.peldeno.pini.databinding.IntercomMainBinding
import com.peldeno.pini.intercom.activities.tempKey.TempKeyActivity
import com.peldeno.pini.intercomstate.IntercomManager
import com.peldeno.pini.listeners.PairedActionListener
import com.peldeno.pini.managers.R
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import com.peldeno.pini.network.pojos.responses.userInfo.Relay
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.viewmodels.IntercomMainViewModel
import com.peldeno.pini.viewmodels.IntercomMainViewModel.IntercomEvent
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import sip.call.SipCallManager

// This activity is for the Belvalix ssip lib
class IntercomMainActivity : BaseIntercomActivity(), HasAndroidInjector {

    /**
     * The screen's three modes; setIntercomBehaviourByIntercomState maps each one to a show*Ui
     * method.
     */
    enum class IntercomState {
        IDLES_STATE,
        DURING_CALL_STATE,
        CONNECTING_TO_INTERCOM_STATE,
    }

    private lateinit var binding: IntercomMainBinding
    /**
     * Starts unmuted; toggleMic flips it and passes the inverse to setAudioEnabled.
     */
    private var micMuted = false
    /**
     * Starts true, so makeCall turns the speakerphone on for a new call until the user toggles it.
     */
    private var speakerOn = true
    private lateinit var videoLayout: ConstraintLayout
    private lateinit var remoteVideoFrame: FrameLayout
    private lateinit var localVideoFrame: FrameLayout
    private lateinit var imgSpeaker: ImageView
    private lateinit var imgMic: ImageView
    private lateinit var imgEndCall: ImageView
    private lateinit var btnActivities: IntercomButtonView
    private lateinit var btnOpen: IntercomButtonView
    private lateinit var btnCapture: IntercomButtonView
    private lateinit var btnTempKey: IntercomButtonView
    private lateinit var connectingAnimation: LottieAnimationView
    /**
     * Holds the pending connection timeout; showIdleUi, showCallUi, onPause and onDestroy cancel
     * it.
     */
    private var connectionJob: Job? = null

    private var remoteUserName: String? = null
    private var remoteDisplayName: String? = null
    /**
     * Filled from the intent's intercomItem or from a successful intercomDevice result;
     * openDoorFromMenu picks the door from this list.
     */
    private var relays: List<Relay>? = null
    /**
     * Device MAC that goes with relays; hasDoorAccess needs it non-empty, and openDoorViaApi sends
     * it in the body.
     */
    private var mac: String? = null

    /**
     * Written before each call to setIntercomBehaviourByIntercomState; the timeout job also reads
     * it to decide whether connecting has stalled.
     */
    private var intercomState: IntercomState = IntercomState.IDLES_STATE
    /**
     * Kept as a field so onPause can dismiss an open door-choice dialog.
     */
    private var dialog: AlertDialog? = null
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var localVideo: SurfaceView? = null
    /**
     * Created lazily on first use with the application context rather than the activity.
     */
    private val sipCallManager by lazy { SipCallManager.getInstance(applicationContext) }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector

    /**
     * Built through the injected factory, so viewModelFactory must be injected before viewModel is
     * first read.
     */
    private val viewModel: IntercomMainViewModel by viewModels { viewModelFactory }

    private val logTag = "IntercomMainActivityTag"

    /**
     * Closes the screen when there is no remote name and no active call; otherwise sets up the
     * toolbar and runs the permission flow that may answer a pending call.
     */
    override fun initData() {
        DebugLogger.log("IntercomMainActivity-> afterInit")
        finishIfNoCallData()
        setupToolbar()
        checkPermissions()
    }

    /**
     * Reads the extras first; an active call then forces the connecting mode even when the extras
     * carried no callData.
     */
    override fun initViews() {
        handleIntent(intent)
        if (IntercomManager.isCallActive) {
            intercomState = IntercomState.CONNECTING_TO_INTERCOM_STATE
        }
    }

    /**
     * Copies the binding's views into the lateinit fields. It must run after createContentView and
     * before initSubscriptions and setIntercomBehaviourByIntercomState, which read these fields
     * and would throw if they were unset.
     */
    override fun initListeners() {
        videoLayout = binding.videoLayout
        remoteVideoFrame = binding.remoteVideoFrame
        localVideoFrame = binding.localVideoFrame
        btnOpen = binding.btnOpen
        btnCapture = binding.btnCapture
        btnActivities = binding.btnActivities
        btnTempKey = binding.btnTempKey
        connectingAnimation = binding.connectingAnimation
        imgSpeaker = binding.imgSpeaker
        imgMic = binding.imgMic
        imgEndCall = binding.imgEndCall
    }

    /**
     * Applies the current intercomState to the views, which may start the connection timeout if
     * the mode is connecting.
     */
    override fun initObservers() {
        setIntercomBehaviourByIntercomState()
    }

    override fun createContentView(): View {
        binding = IntercomMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initSubscriptions() {
        binding.tvTapToActivate.setOnClickListener { startCall() }
        imgMic.setOnClickListener { toggleMic() }
        // Flips the flag, swaps the icon and applies the new speaker state at once through
        // IntercomManager.
        imgSpeaker.setOnClickListener {
            speakerOn = !speakerOn
            if (speakerOn) binding.imgSpeaker.setImageResource(R.drawable.baseline_volume_up_black_24) else binding.imgSpeaker.setImageResource(
                R.drawable.baseline_volume_off_black_24)
            IntercomManager.setSpeakerphoneOn(applicationContext, speakerOn)
        }
        imgEndCall.setOnClickListener { killIntercomPhoneCall(true) }
        // A disabled Open button still takes clicks so the user is told why the door cannot be
        // opened.
        btnOpen.setOnClickListener {
            if (btnOpen.getDisabled()) {
                showDoorNotActiveDialog()
            } else openDoorViaSdk()
        }
        btnCapture.setOnClickListener { showToast("Capture") }
        btnActivities.setOnClickListener { startActivity(Intent(this, IntercomLogActivity::class.java)) }
        btnTempKey.setOnClickListener { startActivity(Intent(this, TempKeyActivity::class.java)) }
    }

    /**
     * The listener callbacks are empty, so either choice only closes the dialog.
     */
    private fun showDoorNotActiveDialog() {
        val title = getString(R.string.dialog_intercom_open_door_when_not_active_title)
        val message = getString(R.string.dialog_intercom_open_door_when_not_active_message)
        val positiveButtonText = getString(R.string.dialog_intercom_open_door_when_not_active_action_button)
        showAlertDialog(title, message, positiveButtonText, null, object : PairedActionListener {
            override fun onSuccess() {

            }

            override fun onFailure() {

            }
        })
    }

    private fun openDoorViaSdk() {
        openDoorFromMenu(true)
    }

    /**
     * Opens a door by sending the relay's DTMF string over the current call; sendDtmf returning 0
     * is treated as success and any other value as failure. A null relay or an empty dtmf only
     * shows a toast.
     */
    private fun openDoorByRelay(relay: Relay?) {
        if (relay != null && !relay.dtmf.isNullOrEmpty()) {
            val status: Int = sipCallManager.sendDtmf(intercomCallId, relay.dtmf)
            if (status == 0) {
                Log.e(logTag, "Door opened successfully")
                Toast.makeText(this, "Door opened successfully", LENGTH_LONG).show()
            } else {
                Log.e(logTag, "Failed to open the door with result: $status")
                Toast.makeText(this, "Failed to open the door", LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "Failed to open the door, relay or relay.dtmf is null or empty", LENGTH_LONG).show()
        }
    }

    /**
     * Posts the MAC and relay id as JSON to a URL that carries the access token, on a new Volley
     * queue made for each request. The response is handled on the main thread through Volley's
     * listeners.
     */
    private fun openDoorViaApi(mac: String, relayId: Int) {
        if (IntercomManager.accessToken.isNullOrEmpty()) {
            Toast.makeText(this@IntercomMainActivity, "Failed to open the door, accessToken is null or empty", LENGTH_LONG).show()
        } else {
            val queue: RequestQueue = Volley.newRequestQueue(this@IntercomMainActivity)
            val url = String.format("https://api.ecloud.belvalix.com/+opendoor/remote?token=%s", IntercomManager.accessToken)
            val jsonPostData = JSONObject()
            try {
                jsonPostData.put("mac", mac)
                jsonPostData.put("relay", relayId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The access token is kept out of the log
            Log.e("BelvalixTest", "url=${url.substringBefore("?token=")}")
            val postRequest = JsonObjectRequest(
                Request.Method.POST, url,
                jsonPostData,
                Response.Listener<JSONObject> { response ->
                    Log.e("BelvalixTest", "response=$response")
                    // These defaults stay if parsing fails: a body without "result" leaves result
                    // -1 and message empty, and the toast reads "open door result: -1;message: ".
                    var result = -1
                    var message = ""
                    try {
                        result = response.getInt("result")
                        message = response.getString("message")
                        // For these two result codes only the server's message is shown, and the
                        // generic result toast is skipped.
                        if (result == 1005 || result == 1006) {
                            showToast(message)
                            return@Listener
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Log.e("BelvalixTest", "open door result: $result;message: $message")
                    showToast("open door result: $result;message: $message")
                },
                Response.ErrorListener { error ->
                    Toast.makeText(this@IntercomMainActivity, "Failed to open the door,Error: $error", LENGTH_LONG).show()
                    Log.e("BelvalixText", "open door err: $error")
                }
            )
            queue.add(postRequest)
        }
    }

    /**
     * Runs two collectors that repeatOnLifecycle starts on every STARTED and cancels on stop, so
     * neither view model flow updates views while the activity is stopped.
     */
    override fun setupUi() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.intercomDevice.collect { result ->
                    DebugLogger.log("IntercomMainActivity-> subscribeToViewModel-> intercomBySip-> result: $result")
                    // A successful device lookup replaces the door data from the intent, enables
                    // the Open button and asks the view model to load the button visibility
                    // settings.
                    if (result is CallResult.Success) {
                        relays = result.data?.relay
                        mac = result.data?.mac
                        btnOpen.setEnable(true)
                        viewModel.loadVisibilityFromSettings()
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.intercomEvent.collect { event ->
                    DebugLogger.log("IntercomMainActivity-> subscribeToViewModel-> intercomEvent-> event: $event")
                    // Each event shows or hides one button; GONE also frees its space in the
                    // layout.
                    when (event) {
                        is IntercomEvent.ActivityButtonVisibility -> binding.btnActivities.visibility = if (event.isVisible) VISIBLE else GONE
                        is IntercomEvent.OpenDoorButtonVisibility -> binding.btnOpen.visibility = if (event.isVisible) VISIBLE else GONE
                        is IntercomEvent.TempKeyButtonVisibility -> binding.btnTempKey.visibility = if (event.isVisible) VISIBLE else GONE
                    }

                }
            }
        }

    }

    /**
     * With one relay the door opens at once; with two or more a dialog lists door names, and the
     * picked index selects the matching relay, so names and relays share order. Example: relays
     * [A, B] opens a two-item dialog, and tapping the second item opens B.
     */
    private fun openDoorFromMenu(isViaSDK: Boolean) {
        if (!hasDoorAccess()) showToast("No Door Access") else {
            val relayList = relays
            if (!relayList.isNullOrEmpty()) {
                if (relayList.size == 1) {
                    if (isViaSDK) openDoorByRelay(relayList[0]) else if (mac != null) if (relayList[0].relayId != null) openDoorViaApi(mac!!, relayList[0].relayId!!)
                } else {
                    val builder = AlertDialog.Builder(this)
                    val doors = relayList.map { it.doorName }.toTypedArray()
                    val title = getString(R.string.dialog_intercom_open_door_with_relay_list)
                    builder.setTitle(if (isViaSDK) title else "open door via API")
                    builder.setItems(doors) { dialog, which ->
                        if (isViaSDK) openDoorByRelay(relays!![which]) else if (mac != null) if (relays!![which].relayId != null) openDoorViaApi(mac!!, relays!![which].relayId!!)
                        dialog.dismiss()
                    }
                    dialog = builder.create()
                    dialog?.show()
                    dialog?.setCancelable(true)
                    dialog?.setCanceledOnTouchOutside(true)
                }
            }
        }
    }

    /**
     * Both the relay list and the MAC must be present; an empty string counts the same as null.
     */
    private fun hasDoorAccess(): Boolean {
        return !relays.isNullOrEmpty() && !mac.isNullOrEmpty()
    }

    /**
     * Reads two optional extras: intercomItem sets the remote SIP name, the location used as
     * display name, the relays and the MAC. A non-null callData then overrides the names, stores
     * its call id in IntercomManager and switches to connecting.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent?.extras != null) {
            intent.extras!!.getParcelable<IntercomDevice>("intercomItem")?.let {
                remoteUserName = it.sip
                remoteDisplayName = it.location
                relays = it.relay
                mac = it.mac
            }
            if (intent.hasExtra("callData") && intent.extras!!.getSerializable("callData") != null) {
                val callData = intent.extras!!.getSerializable("callData") as CallDataBean
                remoteUserName = callData.remoteUserName
                remoteDisplayName = callData.remoteDisplayName
                IntercomManager.callId = callData.callId
                intercomState = IntercomState.CONNECTING_TO_INTERCOM_STATE
                viewModel.updateSip(remoteUserName)
            }
        }
    }

    /**
     * Answers only when a call id above zero is stored. Coming from the permission callback, media
     * is set up first; coming from checkPermissions, answerIntercomCall runs directly. With no id,
     * it only logs, and only if a call is active.
     */
    private fun doAfterPermissionsGranted(isFromPermission: Boolean) {
        DebugLogger.log("IntercomMainActivity-> doAfterAllPermissionsGranted-> intercomCallId: $intercomCallId, isFromPermission: $isFromPermission, isFromPushNotification: ${IntercomManager.isCallActive}")
        if (intercomCallId > 0) {
            if (isFromPermission) answerCallFromPushAfterPermissionsGranted()
            else answerIntercomCall()
        } else if (IntercomManager.isCallActive) DebugLogger.log("IntercomMainActivity-> doAfterAllPermissionsGranted-> intercomCallId not valid")
    }

    /**
     * Switches to connecting, which starts the 10-second timeout, before dialing.
     */
    private fun startCall() {
        IntercomManager.isRegistered = true
        intercomState = IntercomState.CONNECTING_TO_INTERCOM_STATE
        setIntercomBehaviourByIntercomState()
        makeCall()
    }

    /**
     * Clears isRegistered and returns to idle first. With isHangupRequire it also detaches the
     * video views and ends the call using the stored id, so resetCallId has to come last or
     * endCall would receive the reset value.
     */
    private fun killIntercomPhoneCall(isHangupRequire: Boolean) {
        DebugLogger.log("IntercomMainActivity-> killIntercomPhoneCall-> isHangupRequire: $isHangupRequire")
        IntercomManager.isRegistered = false
        intercomState = IntercomState.IDLES_STATE
        setIntercomBehaviourByIntercomState()
        if (isHangupRequire) {
            DebugLogger.log("IntercomMainActivity-> killIntercomPhoneCall-> isHangupRequire")
            localVideoFrame.removeAllViews()
            remoteVideoFrame.removeAllViews()
            sipCallManager.endCall(intercomCallId)
        }

        IntercomManager.resetCallId()
    }

    /**
     * Places a video-with-audio call and stores the returned id in IntercomManager, where
     * intercomCallId, endCall and sendDtmf later read it.
     */
    private fun makeCall() {
        val makeCallBean = MakeCallBean()
        makeCallBean.callVideoMode = CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO
        makeCallBean.remoteUserName = remoteUserName
        makeCallBean.remoteDisplayName = remoteDisplayName
        val intercomCallId = sipCallManager.makeCall(makeCallBean, this)
        IntercomManager.callId = intercomCallId
        //making sure the we are on speaker phone
        IntercomManager.setSpeakerphoneOn(this, speakerOn)
    }


    /**
     * isRegistered set to true makes back press ask for confirmation and makes onPause hang up.
     */
    private fun answerIntercomCall() {
        DebugLogger.log("IntercomMainActivity-> answerIntercomCall: intercomCallId: $intercomCallId")
        viewModel.updateSip(remoteUserName)
        IntercomManager.isRegistered = true
        IntercomManager.isCallActive = false
        sipCallManager.answerCall(intercomCallId, CALL_VIDEO_MODE.CALL_VIDEO_MODE_VIDEO_WITH_AUDIO)
    }

    /**
     * Read fresh from IntercomManager on every access, so callbacks see the latest id.
     */
    private val intercomCallId: Int
        get() = IntercomManager.callId

    private fun answerCallFromPushAfterPermissionsGranted() {
        DebugLogger.log("IntercomMainActivity-> answerCallFromPushAfterPermissionsGranted")
        sipCallManager.initMedia(applicationContext)
        answerIntercomCall()
    }


    /**
     * A new intent always forces connecting, which restarts the timeout. The close check and
     * permission flow run only when no call is active.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DebugLogger.log("IntercomMainActivity-> onNewIntent")
        handleIntent(intent)
        intercomState = IntercomState.CONNECTING_TO_INTERCOM_STATE
        setIntercomBehaviourByIntercomState()
        if (!IntercomManager.isCallActive) {
            finishIfNoCallData()
            checkPermissions()
        }
    }

    /**
     * Closes when either name is missing, unless a call is active. Example: remoteDisplayName null
     * and isCallActive false calls finish().
     */
    private fun finishIfNoCallData() {
        if (remoteUserName == null || remoteDisplayName == null) {
            if (!IntercomManager.isCallActive) {
                finish()
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbarInclude
        toolbar.tvToolbarTitle.text = getString(R.string.intercom_main_activity_title)
        toolbar.imgToolbarBack.setOnClickListener { onBackPressed() }
    }

    /**
     * While registered, a confirmation dialog replaces the default back behaviour.
     */
    override fun onBackPressed() {
        if (IntercomManager.isRegistered) {
            confirmExitDuringCall()
        } else super.onBackPressed()
    }

    /**
     * Only the onFailure callback hangs up and closes the screen; onSuccess leaves the call
     * running.
     */
    private fun confirmExitDuringCall() {
        val title = getString(R.string.dialog_exit_during_intercom_call_title)
        val message = getString(R.string.dialog_exit_during_intercom_call_message)
        val positiveButtonText = getString(R.string.dialog_exit_during_intercom_call_action_button)
        val negativeButtonText = getString(R.string.dialog_exit_during_intercom_cal_negative_button)
        showAlertDialog(title,
            message,
            positiveButtonText,
            negativeButtonText,
            object : PairedActionListener {
                override fun onSuccess() {
                }

                override fun onFailure() {
                    killIntercomPhoneCall(true)
                    finish()
                }
            })
    }

    /**
     * Keeps the screen on while the activity is in the foreground; onPause and onDestroy clear the
     * flag.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Always hangs up, even when the call was already ended elsewhere.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        connectionJob?.cancel()
        killIntercomPhoneCall(true)
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Leaving the foreground ends a registered call and cancels the timeout, so a call does not
     * carry on behind other screens.
     */
    override fun onPause() {
        super.onPause()
        DebugLogger.log("IntercomMainActivity-> onPause")

        connectionJob?.cancel()
        dialog?.dismiss()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (IntercomManager.isRegistered) {
            killIntercomPhoneCall(true)
        }
    }

    private fun toggleMic() {
        micMuted = !micMuted
        if (micMuted) binding.imgMic.setImageResource(R.drawable.baseline_mic_off_black_24) else binding.imgMic.setImageResource(
            R.drawable.baseline_mic_black_24)
        sipCallManager.setAudioEnabled(!micMuted)
    }


    /**
     * The else branch falls back to the idle screen.
     */
    private fun setIntercomBehaviourByIntercomState() {
        DebugLogger.log("IntercomMainActivity-> setIntercomBehaviourByIntercomState-> intercomState: $intercomState")
        when (intercomState) {
            IntercomState.IDLES_STATE -> {
                showIdleUi()
            }
            IntercomState.DURING_CALL_STATE -> {
                showCallUi()
            }
            IntercomState.CONNECTING_TO_INTERCOM_STATE -> {
                showConnectingUi()
            }
            else -> {
                showIdleUi()
            }
        }
    }

    /**
     * Cancelling the timeout here stops an established call from being ended by the 10-second
     * check.
     */
    private fun showCallUi() {
        binding.tvTapToActivate.visibility = GONE
        imgSpeaker.visibility = VISIBLE
        imgMic.visibility = VISIBLE
        imgEndCall.visibility = VISIBLE
        connectingAnimation.visibility = GONE
        btnOpen.setAlpha(true)
        btnCapture.setEnable(true)
        btnActivities.setEnable(false)
        btnTempKey.setEnable(false)
        connectionJob?.cancel()
    }

    /**
     * With an active call the Open button goes through setEnable(false), otherwise through
     * setAlpha(false). It also cancels any timeout.
     */
    private fun showIdleUi() {
        binding.tvTapToActivate.visibility = VISIBLE
        imgSpeaker.visibility = GONE
        imgMic.visibility = GONE
        imgEndCall.visibility = GONE
        connectingAnimation.visibility = GONE
        if (IntercomManager.isCallActive) {
            btnOpen.setEnable(false)
        } else btnOpen.setAlpha(false)
        btnCapture.setEnable(false)
        btnActivities.setEnable(true)
        btnTempKey.setEnable(true)
        connectionJob?.cancel()
    }

    /**
     * true tells doAfterPermissionsGranted to set up media before answering.
     */
    override fun onPermissionsReady() {
        doAfterPermissionsGranted(true)
    }

    /**
     * Asks again, so rejecting permissions leads to another request.
     */
    override fun onPermissionsRejected() {
        checkPermissions()
    }

    override fun onSettingsReturned() {
        checkPermissions()
    }

    private fun checkPermissions() {
        DebugLogger.log("IntercomMainActivity-> checkForPermissions->  isFromPushNotification: ${IntercomManager.isCallActive}")
        if (PermissionManager.Companion.hasAllPermissions(applicationContext)) doAfterPermissionsGranted(false)
        else requestRetentionPermission()
    }


    /**
     * Push events arrive on the main thread only while registered between onStart and onStop.
     * Names and the call id are stored before the check, so answerIntercomCall uses the new id;
     * the checkPermissions path answers without initMedia.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntercomCallFromPushNotification(callData: CallDataBean) {
        DebugLogger.log("IntercomMainActivity-> EVENT BUS -> onIntercomCallFromPushNotification->  PUSH!!! - onIntercomCallFromPushNotification")
        remoteUserName = callData.remoteUserName
        remoteDisplayName = callData.remoteDisplayName
        IntercomManager.callId = callData.callId
        if (PermissionManager.Companion.hasAllPermissions(applicationContext)) checkPermissions()
        else requestRetentionPermission()
        DebugLogger.log("IntercomMainActivity-> onIntercomCallFromPushNotification - intercomCallId: $intercomCallId")
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Waits 10000 ms on the main thread. If the state is still connecting, it hangs up and resets
     * to idle; if the call was established or ended first, it does nothing.
     */
    private fun startConnectionTimeout() {
        connectionJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(10000L)
            if (intercomState == IntercomState.CONNECTING_TO_INTERCOM_STATE) {
                showToast("Error - Connection can't establish, Timeout after 10 seconds")
                // Passes true, so the pending call is ended before the UI, isRegistered and the
                // call id are reset.
                killIntercomPhoneCall(true)
                connectionJob?.cancel()
            }
        }
    }

    /**
     * Starts from the idle layout and then overrides it. showIdleUi cancels any earlier job, so
     * only the timeout started here stays pending.
     */
    private fun showConnectingUi() {
        showIdleUi()
        connectingAnimation.visibility = VISIBLE
        binding.tvTapToActivate.visibility = GONE
        btnActivities.setEnable(false)
        btnTempKey.setEnable(false)
        startConnectionTimeout()
    }


    /**
     * msg.what selects the handler; codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(msg: Message) {
        DebugLogger.log("IntercomMainActivity-> onMessage-> $msg")
        // 1: call established, 2: call finished, 3: line status, 8: door opened by the app
        when (msg.what) {
            1 -> {
                DebugLogger.log("IntercomMainActivity->onMessage: SIP_CALL_ESTABLISHED")
                handleCallEstablished(msg)
            }
            2 -> {
                DebugLogger.log("IntercomMainActivity->onMessage: SIP_CALL_FINISHED")
                handleHangupMessage(msg)
            }
            3 -> DebugLogger.log("IntercomMainActivity->onMessage:  SIP_LINE_STATUS status is: ${msg.arg2}")
            8 -> DebugLogger.log("IntercomMainActivity->onMessage: APP_OPEN_DOOR")
        }

    }

    /**
     * Expects msg.obj to be a String for the toast; any other type makes the cast throw before the
     * hangup runs.
     */
    private fun handleHangupMessage(msg: Message) {
        DebugLogger.log("IntercomMainActivity-> handleHangupMessage: message: $msg")
        showToast(msg.obj as String)
        killIntercomPhoneCall(true)
    }

    /**
     * Switches to the in-call mode, which cancels the timeout, and then attaches video only when
     * obj is a CallDataBean. Each frame is cleared before addView, since a view that already has a
     * parent cannot be added again.
     */
    private fun handleCallEstablished(msg: Message?) {
        if (msg == null) DebugLogger.log("IntercomMainActivity-> handleIntercomPhoneEstablished-> Message is null")
        else {
            DebugLogger.log("IntercomMainActivity->handleIntercomPhoneEstablished-> message: $msg")
            intercomState = IntercomState.DURING_CALL_STATE
            setIntercomBehaviourByIntercomState()
            if (msg.obj is CallDataBean) {
                DebugLogger.log("IntercomMainActivity->handleIntercomPhoneEstablished-> message is CallDataBean")
                val surfaceViewsParams: SurfaceViewsParams = (msg.obj as CallDataBean).surfaceViewsParams
                //-------------------------------------------------------------------------------------------------------------->>>>>>>local video
                localVideoFrame.removeAllViews()
                localVideo = surfaceViewsParams.localVideo
                localVideoFrame.addView(localVideo)
                //-------------------------------------------------------------------------------------------------------------->>>>>>>remote video
                remoteVideoFrame.removeAllViews()
                remoteVideoFrame.addView(surfaceViewsParams.remoteVideo)
            } else DebugLogger.log("IntercomMainActivity->handleIntercomPhoneEstablished-> NOT CALL DATA BEAN")
        }
    }

}
