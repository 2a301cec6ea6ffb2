/*
 * Drives the intercom screen by pushing button-visibility events through a channel and exposing
 * the intercom device, looked up by SIP, as a StateFlow. At init all three buttons are sent as
 * hidden, then sent again from IntercomManager.settings when those settings exist. The device
 * lookup stays in Loading until updateSip supplies a SIP.
 */
package com.peldeno.pini.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peldeno.pini.di.IntercomRepository
import com.peldeno.pini.intercomstate.IntercomManager
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class IntercomMainViewModel(
    private val intercomRepository: IntercomRepository,
    private val application: Application
) : BaseViewModel() {

    sealed class IntercomEvent {
        data class ActivityButtonVisibility(val isVisible: Boolean) : IntercomEvent()
        data class TempKeyButtonVisibility(val isVisible: Boolean) : IntercomEvent()
        data class OpenDoorButtonVisibility(val isVisible: Boolean) : IntercomEvent()
    }

    /**
     * The default capacity means each send suspends until a collector of intercomEvent takes the
     * event, and receiveAsFlow hands each event to one collector only.
     */
    private val _intercomEvent = Channel<IntercomEvent>()
    val intercomEvent = _intercomEvent.receiveAsFlow()

    /**
     * Initializers run in declaration order, so this block runs before _sip and intercomDevice
     * exist and touches only the channel declared above it.
     */
    init {
        sendInitialVisibility()
        loadVisibilityFromSettings()
    }

    /**
     * "idle" marks that no SIP has been given yet and maps to Loading below.
     */
    private val _sip = MutableStateFlow("idle")

    /**
     * flatMapLatest cancels the previous repository lookup when the SIP changes, and the StateFlow
     * drops an equal assignment, so passing the same SIP twice fetches once. WhileSubscribed(5000)
     * keeps the lookup alive for 5 s after the last collector leaves.
     */
    val intercomDevice: StateFlow<CallResult<IntercomDevice>> = _sip.flatMapLatest { sip ->
        when {
            sip.isNullOrEmpty() -> {
                flowOf(CallResult.Failure(547, "intercom sip is null or not valid"))
            }
            sip == "idle" -> {
                flowOf(CallResult.Loading())
            }
            else -> {
                intercomRepository.getIntercomBySip(sip)
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = CallResult.Loading()
    )

    /**
     * Updates the SIP. If null or empty, does NOT emit.
     */
    fun updateSip(sip: String?) {
        if (!sip.isNullOrEmpty()) {
            _sip.value = sip
        }
    }

    /**
     * Each event gets its own coroutine, so callers are not suspended while no collector is
     * listening.
     */
    private fun sendIntercomEvent(event: IntercomEvent) {
        viewModelScope.launch {
            _intercomEvent.send(event)
        }
    }

    private fun sendInitialVisibility() {
        sendIntercomEvent(IntercomEvent.ActivityButtonVisibility(false))
        sendIntercomEvent(IntercomEvent.TempKeyButtonVisibility(false))
        sendIntercomEvent(IntercomEvent.OpenDoorButtonVisibility(false))
    }

    fun loadVisibilityFromSettings() {
        // With no settings this returns at once, and the three hidden events sent at init stay the
        // last word.
        val settings = IntercomManager.settings ?: return
        sendIntercomEvent(IntercomEvent.ActivityButtonVisibility(settings.activity))
        sendIntercomEvent(IntercomEvent.TempKeyButtonVisibility(settings.tempKey))
        sendIntercomEvent(IntercomEvent.OpenDoorButtonVisibility(settings.openDoor))
    }
}
