/*
 * Wraps the intercom backend calls and reports each outcome as a CallResult, mostly through cold
 * Flows that run on the IO dispatcher, with the door log delivered through LiveData. The token
 * call generates an RSA key pair and sends the public key. It then decrypts the returned config
 * and optional device list with that pair and stores tokens, device ids and settings in
 * IntercomManager. The other calls read the access token from IntercomManager, so the token call
 * must succeed first; getIntercomBySip starts it itself when the token is missing. Failures built
 * here always use code 547.
 */
package com.peldeno.pini.di

import android.app.Application
import android.util.Base64
import android.util.Log
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.peldeno.pini.connectivity.DebugLogger
import com.peldeno.pini.connectivity.PreferenceStore
import com.peldeno.pini.connectivity.RsaUtils.INSTANCE as RsaUtils
import com.peldeno.pini.intercomstate.IntercomManager
import com.peldeno.pini.network.api.ApiService
import com.peldeno.pini.network.api.CallResult
import com.peldeno.pini.network.pojos.request.DeleteTempKeyRequest
import com.peldeno.pini.network.pojos.responses.SimpleResponse
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenEncryptedResponse
import com.peldeno.pini.network.pojos.responses.accessToken.DevicesEncryptedResponse
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.CreateTempKeyResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyMainResponse
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import com.peldeno.pini.viewmodels.TempKeyViewModel.TempKeyCreationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex

/**
 * application is used only when passing it to IntercomManager.initSipAccount; intercomApi makes
 * every network call.
 */
class IntercomRepository(private val application: Application, private val intercomApi: ApiService){



    // ===================================================================================
    //                       ACCESS TOKEN
    //

    fun getAccessTokenFlow(): Flow<CallResult<String>> = flow {
        val userId = PreferenceStore.INSTANCE.userId ?: ""
        //TODO togliere costante hardcoded
        val encodedString = Base64.encodeToString("YOUR_AUTH_KEY".toByteArray(), Base64.NO_WRAP)
        // Genera la chiave pubblica del client
        // RsaUtils holds one key pair at a time, so token calls take turns until theirs is cleared.
        keyPairLock.lock()
        // The public key generated here goes with the request, and the same pair later decrypts
        // the response, so generation, fetch and decryption must all happen while the lock is
        // held.
        RsaUtils.generateKeyPair()
        if (RsaUtils.getPublicKeyString().isNullOrEmpty()) {
            // Unlocked by hand because the try/finally below has not been entered yet, so its
            // finally would not release the lock on this path.
            keyPairLock.unlock()
            emit(
                CallResult.Failure(
                    547, "Error generating keys"
                )
            )
            return@flow
        }
        // Every exit from here, whether an early return, an emit of Failure or Empty, or a thrown
        // exception, goes through the finally, which wipes the keys and releases the lock.
        try {
            //TODO cambiar il service per ricevere ErrorData anche in caso di 400 e 401? controllare
            when (val encryptedResponse = intercomApi.fetchAccessToken(encodedString, userId, RsaUtils.getPublicKeyString()!!)){
                is CallResult.Failure -> {
                    // Configuration string response has failed
                    emit(encryptedResponse)
                    return@flow
                }
                // Empty from the API is passed on unchanged; the finally still runs afterwards.
                CallResult.Empty -> {emit(CallResult.Empty)}
                is CallResult.Success -> {
                    // Configuration string response received successfully

                    val encryptedConfigStringResponse = encryptedResponse.data

                    // All three checks must pass: the response carries data, config is non-empty,
                    // and status is exactly "success". Otherwise the server message is reported,
                    // or "Data is not valid" when there is none.
                    if (encryptedConfigStringResponse?.data == null
                        || encryptedConfigStringResponse.data?.config.isNullOrEmpty()
                        || encryptedConfigStringResponse.status != "success")
                    {
                        emit(CallResult.Failure(
                            547, encryptedConfigStringResponse?.message ?: "Data is not valid"))
                        return@flow
                    }
                    val encryptedAccessToken = encryptedConfigStringResponse?.data?.config
                    // Decryption has to happen before the finally clears the keys; after clearKeys
                    // this pair cannot read the config.
                    val accessToken = RsaUtils.decrypt(encryptedAccessToken!!)
                    DebugLogger.log("IntercomRepository-> getAccessToken: encryptedConfigStringResponse decrypted")
                    if (accessToken.isNullOrEmpty()) {
                        emit(CallResult.Failure(
                            547, "Error - response from server decryption"))
                        return@flow
                    }
                    val gson = Gson()
                    // A JSON parse exception is logged and turned into null, so malformed content
                    // reaches the same Failure as a missing accessToken field rather than escaping
                    // the flow.
                    val accessTokenResponse = try {
                        gson.fromJson(accessToken, AccessTokenEncryptedResponse::class.java)
                    } catch (e: Exception) {
                        DebugLogger.log("IntercomRepository-> getAccessToken: encryptedConfigStringResponse PARSE ERROR: " + e.message)
                        null
                    }
                    if (accessTokenResponse == null || accessTokenResponse.accessToken.isNullOrEmpty()) {
                        emit(CallResult.Failure(
                            547, "Error - serialization failure"))
                        return@flow
                    }

                    // Devices are optional: if they are absent, fail to decrypt or fail to parse,
                    // encryptedDevicesResponse stays null and the token is still accepted.
                    val encryptedDevices = encryptedConfigStringResponse.data?.devices
                    var encryptedDevicesResponse: DevicesEncryptedResponse? = null

                    if (!encryptedDevices.isNullOrEmpty()) {
                        val decryptedDevices = RsaUtils.decrypt(encryptedDevices)
                        DebugLogger.log("IntercomRepository-> getAccessToken: encryptedDevicesStringResponse: $decryptedDevices")
                        if (!decryptedDevices.isNullOrEmpty()) {
                            encryptedDevicesResponse = try {
                                gson.fromJson(decryptedDevices, DevicesEncryptedResponse::class.java)
                            } catch (e: Exception) {
                                DebugLogger.log("IntercomRepository-> getAccessToken: encryptedDevicesStringResponse PARSE ERROR: " + e.message)
                                null
                            }
                        }
                    }

                    // IntercomManager is updated only after the token has parsed, so a bad
                    // response never overwrites stored tokens; a null devices result is still
                    // passed to updateDeviceIds.
                    IntercomManager.updateTokens(accessTokenResponse)
                    IntercomManager.updateDeviceIds(encryptedDevicesResponse)
                    IntercomManager.settings = encryptedConfigStringResponse.data?.settings


                    // Success carries just the access token string; the rest of the response is
                    // reachable only through IntercomManager.
                    emit(CallResult.Success(accessTokenResponse.accessToken))
                }
            }
        } finally {
            RsaUtils.clearKeys()
            keyPairLock.unlock()
        }
    }.flowOn(Dispatchers.IO).catch { e ->
        emit(
            CallResult.Failure(547, e.message.toString())
        )
        // Because this catch sits after flowOn, it handles exceptions thrown upstream on the IO
        // dispatcher and emits Failure with the message text, which is "null" when the exception
        // has none.
        Log.d("IntercomRepositoryTag", "IntercomRepository-> ERROR  ${e.message}")
    }




    // ===================================================================================
    //              GET INTERCOM FROM SIP
    //

    fun getIntercomBySip(sip: String?): Flow<CallResult<IntercomDevice>> = flow {

        if (IntercomManager.accessToken.isNullOrEmpty()) {
            // With no token, the token flow is collected first; its Failure or Empty results are
            // forwarded to this flow's collector.
            getAccessTokenFlow().collect {
                when (it) {
                    is CallResult.Success -> {
                        getIntercomBySip(sip)
                    }
                    is CallResult.Failure -> {
                        emit(it)
                    }
                    CallResult.Empty -> {
                        emit(CallResult.Empty)
                    }
                }
            }
        }
        // Checked again after the refresh attempt, so a refresh that did not leave a token in
        // IntercomManager ends here with a failure instead of calling the API.
        if (IntercomManager.accessToken.isNullOrEmpty()) {
            emit(CallResult.Failure(547, "accessToken is null or empty"))
            return@flow
        }
        if (sip.isNullOrEmpty()) {
            emit(CallResult.Failure(547, "sip is null or empty"))
            return@flow
        }
        when (val result = intercomApi.fetchUserInfo(IntercomManager.accessToken!!)) {
            is CallResult.Success -> {
                // One Success is emitted for each device whose sip equals the argument. When
                // nothing matches, or devList is null, the flow completes without emitting
                // anything.
                result.data.data?.devList?.let { intercomDevices ->
                    intercomDevices.filter { it.sip == sip }
                        .forEach { matchingDevice -> emit(CallResult.Success(matchingDevice)) }
                }
            }
            else -> emit(
                CallResult.Failure(
                    547, "something went wrong"
                )
            )
        }
    }.flowOn(Dispatchers.IO).catch { e ->
        emit(
            CallResult.Failure(547, e.message.toString())
        )
    }



    // ===================================================================================
    //              DOOR LOG
    //

    suspend fun getIntercomLogs(): LiveData<CallResult<IntercomLogResponse>>{
        // The LiveData is returned at once and filled later, so observers must wait for a value
        // instead of reading it right after the call.
        val callback = MutableLiveData<CallResult<IntercomLogResponse>>()
        // Verifica se l'access token è disponibile
        if (TextUtils.isEmpty(IntercomManager.accessToken)) {
            // TODO gestire logout in callback?
            callback.value = (CallResult.Failure(547, null))
            // The immediate value is set with setValue, which LiveData only allows on the main
            // thread, so this path expects the caller to be on the main thread.
            return callback
        }


        // Esegui la chiamata API
        val corutineScope = CoroutineScope(Dispatchers.IO)
        // The request runs in a new IO scope created for this call, so the function does not
        // suspend while the request is in flight.
        corutineScope.launch {
            val res = intercomApi.fetchDoorLog(IntercomManager.accessToken!!)
            // Switching to Main is needed because LiveData.value may only be assigned on the main
            // thread.
            withContext(Dispatchers.Main) {
                callback.value = res
            }
        }

        return callback // Restituisci l'oggetto LiveData per ulteriori osservatori
    }


    // ===================================================================================
    //              TEMP KEYS
    //

    fun getTempKeysList(): Flow<CallResult<TempKeyMainResponse>> = flow {
        // TextUtils.isEmpty treats both null and "" as a missing token, the same as isNullOrEmpty
        // elsewhere.
        if (TextUtils.isEmpty(IntercomManager.accessToken)) {
            emit(
                CallResult.Failure(
                    547, "Token not valid"
                )
            )
            return@flow
        }
        // Exceptions from the API call are turned into Failure inside the flow; there is no outer
        // catch here, unlike the token and info flows.
        try {
            val result = intercomApi.fetchTempKeyList(IntercomManager.accessToken!!)
            emit(result)
        } catch (e: Exception) {
            emit(
                CallResult.Failure(
                    547, e.message ?: "Error Occurred!"
                )
            )
        }
    }.flowOn(Dispatchers.IO)



    /**
     * Both the token and the request are checked before any network call, and the token is checked
     * first, so a call missing both reports only "Token not valid".
     */
    fun createTempKey(tempKeyCreationRequest: TempKeyCreationRequest?): Flow<CallResult<CreateTempKeyResponse>> = flow {
        if (IntercomManager.accessToken.isNullOrEmpty()) {
            emit(
                CallResult.Failure(
                    547, "Token not valid"
                )
            )
            return@flow
        }
        if (tempKeyCreationRequest == null) {
            emit(
                CallResult.Failure(
                    547, "tempKeyCreationRequest not valid"
                )
            )
            return@flow
        }
        try {
            val result = intercomApi.createTempKey(IntercomManager.accessToken!!, tempKeyCreationRequest)
            emit(result)
        } catch (e: Exception) {
            emit(
                CallResult.Failure(
                    547, e.message ?: "Error Occurred!"
                )
            )
        }
    }.flowOn(Dispatchers.IO)



    /**
     * The id is sent wrapped in a one-element array inside DeleteTempKeyRequest; for example, "k1"
     * becomes a request holding ["k1"].
     */
    fun deleteTempKey(tempKey: String?): Flow<CallResult<SimpleResponse>> = flow {
        if (IntercomManager.accessToken.isNullOrEmpty()) {
            emit(
                CallResult.Failure(
                    547, "Token not valid"
                )
            )
            return@flow
        }
        if (tempKey.isNullOrEmpty()) {
            emit(
                CallResult.Failure(
                    547, "tempKeyId not valid"
                )
            )
            return@flow
        }
        try {
            //TODO controllare serializzazione
            val tempKeyIds = arrayOf(tempKey) // Creo un array di stringhe con un solo elemento
            val deleteTempKeyRequest = DeleteTempKeyRequest(
                tempKeyIds
            ) // Costruisco l'oggetto DeleteTempKeyRequest con l'array di tempKeyId
            val result = intercomApi.deleteTempKey(IntercomManager.accessToken!!, deleteTempKeyRequest)
            emit(result)
        } catch (e: Exception) {
            emit(
                CallResult.Failure(
                    547, e.message ?: "Error Occurred!"
                )
            )
        }
    }.flowOn(Dispatchers.IO)





    // ===================================================================================
    //              INTERCOM INFO
    //

    fun getUserIntercomInfoFlow(): Flow<CallResult<List<IntercomDevice>>> = flow {
        DebugLogger.log("IntercomRepository-> getUserIntercomInfoFlow-> accessToken present: ${!IntercomManager.accessToken.isNullOrEmpty()}")
        if (IntercomManager.accessToken.isNullOrEmpty()) {
            emit(
                CallResult.Failure(
                    547, "access token is null or not valid"
                )
            )
            return@flow
        }
        // An exception thrown here reaches the catch after flowOn, which emits Failure instead of
        // the list.
        val result = intercomApi.fetchUserInfo(IntercomManager.accessToken!!)
        val result_intercomDevices: MutableList<IntercomDevice> = ArrayList()
        if (result is CallResult.Success) {

            // Logica per trovare e restituire il dispositivo con indirizzo MAC corrispondente
            val macInformation = IntercomManager.deviceIds
            val intercomDevices = result.data?.data?.devList

            if (!intercomDevices.isNullOrEmpty()) {
                // Indexes devices by MAC, and devices without a MAC are skipped. If two devices
                // share a MAC, the later one in devList wins.
                val deviceMap = HashMap<String, IntercomDevice>()
                for (intercomDevice in intercomDevices) {
                    intercomDevice.mac?.let {
                        deviceMap[it] = intercomDevice
                    }
                }
                // The result follows the order of IntercomManager.deviceIds, not the server list.
                // For example, devList A(m1), B(m2) with deviceIds [m2, m3] gives [B]; m3 has no
                // device and is dropped, and a MAC listed twice adds its device twice.
                for (mac in macInformation) {
                    val intercomDevice = deviceMap[mac]
                    intercomDevice?.let {
                        result_intercomDevices.add(it)
                    }
                }
                // setIntercoms runs only when the server returned devices, while initSipAccount
                // below runs for every Success, even one with an empty or null devList.
                IntercomManager.setIntercoms(result_intercomDevices)
            }
            IntercomManager.initSipAccount(application, result.data?.data)
        }
        // Reached on every path past the token check, so a non-Success fetch still yields Success
        // with an empty list.
        emit(CallResult.Success(result_intercomDevices))
    }.flowOn(Dispatchers.IO).catch { e ->
        emit(
            CallResult.Failure(547, e.message.toString())
        )
    }

    companion object {
        /**
         * Kept in the companion object so that every repository instance shares one lock around
         * RsaUtils's single key pair.
         */
        private val keyPairLock = Mutex()
    }

}
