/*
 * Loads the user's intercom devices once the required permissions are granted, and reports
 * progress to the screen. On creation, init checks permissions and either sends NoPermission or
 * starts media setup and the access-token request. A successful token is written to the
 * accessToken StateFlow, which intercomDevicesState turns into a repository device flow. The init
 * collector caches a successful list and sends it as UserInfoLoaded through eventsFlow. All other
 * results go to intercomState. Search then filters the cached list.
 */
package com.peldeno.pini.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peldeno.pini.connectivity.DebugLogger
import com.peldeno.pini.connectivity.PermissionManager
import com.peldeno.pini.di.IntercomRepository
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions
import sip.call.SipCallManager

class IntercomGridViewModel(
    private val intercomRepository: IntercomRepository,
    private val application: Application
) : BaseViewModel() {

    private val TAG = "IntercomViewModel"

    /**
     * Holds the last successful device list. It is cleared whenever a new token starts a fetch,
     * and filterIntercomDevices reads it.
     */
    private var intercomDevices: List<IntercomDevice>? = null

    sealed class ViewEvent {
        object NoPermission : ViewEvent()
        data class UserInfoLoaded(val intercomDevices: List<IntercomDevice>?) : ViewEvent()
        data class FilteredIntercoms(val intercomDevices: List<IntercomDevice>?) : ViewEvent()
    }

    /**
     * With a rendezvous channel, each send suspends until a collector receives it. Events sent
     * before the UI collects therefore wait in their launched coroutines instead of being dropped.
     */
    private val events = Channel<ViewEvent>(Channel.RENDEZVOUS)
    val eventsFlow = events.receiveAsFlow()


    /**
     * Carries only non-success states. A successful device list reaches the UI through eventsFlow
     * instead.
     */
    private val _intercomState = MutableStateFlow<CallResult<Any>>(CallResult.Loading())
    val intercomState: StateFlow<CallResult<Any>> = _intercomState


    private fun checkPermissionsAndLoad() {
        val perms = PermissionManager.Companion.allPermissions
        if (EasyPermissions.hasPermissions(application, *perms)) {
            loadIntercomDevices()
        } else {
            // missing permission, emit event
            sendIntercomEvent(ViewEvent.NoPermission)
        }
    }

    private fun sendIntercomEvent(event: ViewEvent) {
        viewModelScope.launch {
            events.send(event)
        }
    }


    /**
     * The sentinel "idle" maps to Loading in intercomDevicesState until a real token replaces it.
     */
    private val accessToken = MutableStateFlow<String?>( "idle")


    private fun setAccessToken(value: String?) {
        // Null or empty tokens are dropped, keeping the previous value. Because StateFlow ignores
        // a value equal to the current one, receiving the same token again does not start a new
        // device fetch.
        if(!value.isNullOrEmpty()){
            accessToken.value = value
        }
    }

    /**
     * flatMapLatest cancels the previous repository flow when the token changes, so only the
     * newest token's result is emitted. Example: "idle" emits Loading, then "abc" clears the cache
     * and emits whatever getUserIntercomInfoFlow emits.
     */
    private val intercomDevicesState: StateFlow<CallResult<List<IntercomDevice>>> =
        accessToken.flatMapLatest { token ->
            when {
                token.isNullOrEmpty() -> flowOf(
                    CallResult.Failure(
                        547,
                        "access token is null or not valid"
                    )
                )
                token == "idle" -> flowOf(CallResult.Loading())
                else -> {
                    intercomDevices = null
                    intercomRepository.getUserIntercomInfoFlow()
                }
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000), // keeps cache for 5s after last subscriber
            CallResult.Loading()
        )

    /**
     * Declared after the flows it reads, because initializers run in file order.
     */
    init {
        // Construction alone triggers the permission check and, if permissions are granted, the
        // network load.
        checkPermissionsAndLoad()

        viewModelScope.launch {
            // This collector lives as long as viewModelScope, which keeps intercomDevicesState
            // subscribed and its upstream active.
            intercomDevicesState.collect { result ->
                DebugLogger.log("IntercomGridViewModel-> userInfo.collect-> $result")
                when (result) {
                    is CallResult.Success -> {
                        // The list is cached before the event is sent, so a filter call made in
                        // response to the event sees the new list.
                        intercomDevices = result.data
                        sendIntercomEvent(ViewEvent.UserInfoLoaded(result.data))
                    }

                    is CallResult.Failure -> _intercomState.emit(result)

                    is CallResult.Loading -> _intercomState.emit(CallResult.Loading())

                    CallResult.Empty -> _intercomState.emit(CallResult.Empty)

                }
            }
        }
    }


    /**
     * Each call launches another collector of the token flow. A success feeds setAccessToken, and
     * any other result goes straight to intercomState.
     */
    private fun startAkuvoksFlow() {
        viewModelScope.launch {
            intercomRepository.getAccessTokenFlow().collect { result ->
                when (result) {
                    is CallResult.Success -> {
                        setAccessToken(result.data)
                    }
                    else -> _intercomState.value = result
                }
            }
        }
    }

    fun loadIntercomDevices() {
        // Media for SIP calls is initialised before the token request begins.
        SipCallManager.getInstance(application).initMedia(application)
        startAkuvoksFlow()
    }

    fun retry() {
        checkPermissionsAndLoad()
    }

    fun refresh() {
        checkPermissionsAndLoad()
    }

    /**
     * Matches location by case-insensitive substring using the default locale, and excludes
     * devices whose location is null. Example: "Gate" matches "Main gate". Nothing is sent while
     * no list is cached.
     */
    fun filterIntercomDevices(text: String) {
        if (intercomDevices.isNullOrEmpty()) return

        val filtered = intercomDevices!!.filter { device ->
            device.location?.lowercase(Locale.getDefault())
                ?.contains(text.lowercase(Locale.getDefault())) == true
        }

        sendIntercomEvent(ViewEvent.FilteredIntercoms(filtered))
    }


}
