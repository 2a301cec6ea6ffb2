/*
 * Fetches intercom logs from the repository and exposes two LiveData streams: the log response,
 * and a StateHolder status fed through postResult. Every result, including the initial Loading,
 * flows through one observer.
 */
package com.peldeno.pini.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.peldeno.pini.di.IntercomRepository
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.api.StateHolder
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogResponse
import kotlinx.coroutines.launch

class IntercomLogsViewModel(
    private val intercomRepository: IntercomRepository,
    private val application: Application
) : BaseViewModel() {

    private val logsData = MutableLiveData<IntercomLogResponse>()
    private val eventData = MutableLiveData<StateHolder>()

    private val logsObserver = Observer<CallResult<IntercomLogResponse>> { result ->
        onLogsLoaded(result)
    }

    private fun onLogsLoaded(result: CallResult<IntercomLogResponse>) {
        // postResult receives every result together with eventData. logsData changes only when the
        // returned value yields data through dataOrNull.
        postResult(eventData, result).dataOrNull()?.let {
            logsData.postValue(it)
        }
    }

    fun getIntercomLogs() {
        // Pushing Loading through the observer updates eventData before the request starts.
        logsObserver.onChanged(CallResult.Loading())

        viewModelScope.launch {
            val logsResult = intercomRepository.getIntercomLogs()
            // observeForever has no lifecycle owner, and each getIntercomLogs call attaches the
            // same observer to another returned LiveData.
            logsResult.observeForever(logsObserver)
        }
    }

    fun getLogs(): LiveData<IntercomLogResponse> = logsData
    fun getEvents(): LiveData<StateHolder> = eventData
}
