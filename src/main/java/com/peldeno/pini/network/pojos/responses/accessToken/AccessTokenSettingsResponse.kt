/*
 * Three boolean flags parsed from the JSON keys activity, tempKey and openDoor, each starting as
 * true so a missing key reads as true.
 */
package com.peldeno.pini.network.pojos.responses.accessToken

import com.google.gson.annotations.SerializedName

class AccessTokenSettingsResponse {
    @SerializedName("activity")
    val activity = true

    @SerializedName("tempKey")
    val tempKey = true

    @SerializedName("openDoor")
    val openDoor = true

    override fun toString(): String {
        return "AccessTokenEncryptedSettingsResponse(activity=$activity, tempKey=$tempKey, openDoor=$openDoor)"
    }
}
