/*
 * Declares the Retrofit endpoints for temporary keys, user info, door logs and access tokens.
 * Every call is a suspend function whose return type wraps the body in CallResult, the shape
 * ResultCallAdapterFactory looks for when it picks its adapter. Most calls pass the session token
 * as a "token" query parameter.
 */
package com.peldeno.pini.network.api

import com.peldeno.pini.network.pojos.request.DeleteTempKeyRequest
import com.peldeno.pini.network.pojos.responses.SimpleResponse
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenResponse
import com.peldeno.pini.network.pojos.responses.intercomLog.IntercomLogResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.CreateTempKeyResponse
import com.peldeno.pini.network.pojos.responses.tempKeys.TempKeyMainResponse
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomUserInfoMainResponse
import com.peldeno.pini.viewmodels.TempKeyViewModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("opendoor/tempkey/list")
    suspend fun fetchTempKeyList(
        @Query("token") token: String?
    ): CallResult<TempKeyMainResponse>

    /**
     * This call and fetchAccessToken declare a nullable CallResult, so callers must handle null as
     * well as the CallResult states.
     */
    @GET("userinfo")
    suspend fun fetchUserInfo(
        @Query("token") token: String?
    ): CallResult<IntercomUserInfoMainResponse>?

    @GET("selectdoorlog")
    suspend fun fetchDoorLog(
        @Query("token") token: String?
    ): CallResult<IntercomLogResponse>

    /**
     * A full URL here replaces the Retrofit base URL for this call only; it authenticates through
     * the "peldeno-authorization" header instead of a token query, sending publicKey as "hash".
     */
    @GET("https://intercom-gateway.example/manager/")
    suspend fun fetchAccessToken(
        @Header("peldeno-authorization") authToken: String?,
        @Query("id") id: String?,
        @Query("hash") publicKey: String?
    ): CallResult<AccessTokenResponse?>?

    @POST("opendoor/tempkey/delete")
    suspend fun deleteTempKey(
        @Query("token") token: String?,
        @Body deleteRequest: DeleteTempKeyRequest?
    ): CallResult<out SimpleResponse>

    /**
     * The request body type is nested in TempKeyViewModel, so this interface depends on that view
     * model class.
     */
    @POST("opendoor/tempkey")
    suspend fun createTempKey(
        @Query("token") token: String?,
        @Body tempKeyCreationRequest: TempKeyViewModel.TempKeyCreationRequest?
    ): CallResult<CreateTempKeyResponse>
}
