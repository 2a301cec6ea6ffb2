/*
 * Holds config and devices as raw strings plus a nested settings object, each null when missing
 * from the JSON.
 */
package com.peldeno.pini.network.pojos.responses.accessToken

import com.google.gson.annotations.SerializedName

class AccessTokenDataResponse {
    @SerializedName("config")
    val config: String? = null
    @SerializedName("devices")
    val devices: String? = null
    @SerializedName("settings")
    val settings: AccessTokenSettingsResponse? = null
}
