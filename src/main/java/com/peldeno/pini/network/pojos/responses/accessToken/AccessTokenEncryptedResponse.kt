/*
 * Holds the access token, its exp value and a client id parsed from JSON; exp is private and
 * surfaces only through toString.
 */
package com.peldeno.pini.network.pojos.responses.accessToken

import com.google.gson.annotations.SerializedName

class AccessTokenEncryptedResponse {
    @SerializedName("access_token")
    val accessToken: String? = null

    @SerializedName("exp")
    private val exp: Long? = null

    @SerializedName("client_id")
    val clientId: String? = null
    override fun toString(): String {
        return "AccessTokenEncryptedResponse(accessToken=$accessToken, exp=$exp, clientId=$clientId)"
    }
}
