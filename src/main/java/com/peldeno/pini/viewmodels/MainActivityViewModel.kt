/*
 * Chains two repository flows: when the access-token flow yields a success, the user intercom info
 * flow is collected and each of its results is only logged by class name. SubscribeEmitter is an
 * inner class because it needs the outer instance to reach the repository, while UserInfoCollector
 * needs nothing from it.
 */
package com.peldeno.pini.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peldeno.pini.connectivity.DebugLogger
import com.peldeno.pini.di.IntercomRepository
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MainActivityViewModel(
    private val application: Application,
    private val intercomRepository: IntercomRepository
) : BaseViewModel() {

    private val channel: Channel<CallResult<String>> = Channel()

    private val resultsFlow: Flow<CallResult<String>> = channel.receiveAsFlow()

    /**
     * Each call launches a new collection in viewModelScope, which is cancelled when the ViewModel
     * is cleared; calling it twice runs two independent chains.
     */
    fun subscribeToBelvalix() {
        viewModelScope.launch {
            intercomRepository.getAccessTokenFlow()
                .collect(SubscribeEmitter())
        }
    }

    private inner class SubscribeEmitter : FlowCollector<CallResult<String>> {

        /**
         * Non-success results are ignored. The nested collect suspends this emit until the info
         * flow completes, so later access-token values wait behind it.
         */
        override suspend fun emit(value: CallResult<String>) {
            if (value is CallResult.Success) {
                DebugLogger.log("MainActivityViewModel-> subscribeToBelvalix-> ResultItem.Success")
                intercomRepository.getUserIntercomInfoFlow()
                    .collect(UserInfoCollector())
            }
        }

    }

    private class UserInfoCollector : FlowCollector<CallResult<List<IntercomDevice>>> {
        override suspend fun emit(value: CallResult<List<IntercomDevice>>) {
            DebugLogger.log("MainActivityViewModel-> getUserIntercomInfoFlow-> Result: ${value::class.java.simpleName}")
        }

    }

}
