package com.peldeno.pini.network.pojos.responses.accessToken

import com.google.gson.annotations.SerializedName

class AccessTokenResponse {
    /**
     * The gateway's envelope. Each field stays null when its key is missing.
     */
    @SerializedName("status")
    val status: String? = null

    @SerializedName("message")
    val message: String? = null

    @SerializedName("data")
    val data: AccessTokenDataResponse? = null

    override fun toString(): String {
        return "AccessTokenResponse(status=$status, message=$message, data=$data)"
    }
}
