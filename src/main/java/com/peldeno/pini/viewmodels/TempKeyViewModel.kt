/*
 * Backs the temporary-key screens with three triggers, one each for listing, deleting and creating
 * keys. Each public method writes a MutableLiveData. switchMap turns each new value into a fresh
 * liveData block that emits Loading and then mirrors the repository flow, dropping the previous
 * request's source. Requests run only while the matching LiveData is observed.
 */
package com.peldeno.pini.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.google.gson.annotations.SerializedName
import com.peldeno.pini.di.IntercomRepository
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.responses.SimpleResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.CreateTempKeyResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyMainResponse

class TempKeyViewModel(
    private val intercomRepository: IntercomRepository,
    private val application: Application
) : BaseViewModel() {

    private val TAG = "TempKeyViewModel"

    // region temp keys list
    private val _visibilityTrigger = MutableLiveData<Boolean>()

    /**
     * loadTempKeys always writes true, but MutableLiveData still dispatches an unchanged value, so
     * every call starts a new fetch.
     */
    val allTempKeys: LiveData<CallResult<TempKeyMainResponse>> =
        _visibilityTrigger.switchMap {

            liveData {

                emit(CallResult.Loading())
                // emitSource follows Loading with the repository's own results for as long as this
                // block is active.
                emitSource(intercomRepository.getTempKeysList().asLiveData())
            }
        }

    // endregion

    // region remove temp key
    private val _deleteTempKey = MutableLiveData<String>()

    val removeTempKeyResponse: LiveData<CallResult<SimpleResponse>?> =
        _deleteTempKey.switchMap { tempKey ->

            liveData {

                emit(CallResult.Loading())
                emitSource(intercomRepository.deleteTempKey(tempKey).asLiveData())
            }
        }
    // endregion

    // region add temp key
    private val _createTempKeyBody = MutableLiveData<TempKeyCreationRequest>()

    val createTempKeyResponse: LiveData<CallResult<CreateTempKeyResponse>?> =
        _createTempKeyBody.switchMap { request ->

            liveData {

                emit(CallResult.Loading())
                emitSource(intercomRepository.createTempKey(request).asLiveData())
            }
        }

    fun createTempKey(beginDate: String, endDate: String, counts: Int) {

        // This is the setValue path, so it must be called on the main thread.
        _createTempKeyBody.value =
            TempKeyCreationRequest(begin_time = beginDate, end_time = endDate, counts = counts)
    }
    // endregion

    fun deleteTempKey(tempKey: String?) {

        _deleteTempKey.value = tempKey
    }

    fun loadTempKeys() {

        _visibilityTrigger.value = true
    }

    /**
     * The SerializedName keys equal the property names, which keeps the JSON field names fixed
     * even if a property is renamed.
     */
    data class TempKeyCreationRequest(

        @SerializedName("begin_time") val begin_time: String,
        @SerializedName("end_time") val end_time: String,
        @SerializedName("counts") val counts: Int,
    )
}
