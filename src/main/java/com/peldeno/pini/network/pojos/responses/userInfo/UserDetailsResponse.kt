/*
 * Pairs the device list with the user's SIP details from one API response; each field stays null
 * if the JSON lacks it.
 */
package com.peldeno.pini.network.pojos.responses.userInfo

import com.google.gson.annotations.SerializedName

class UserDetailsResponse {
    @SerializedName(value = "dev_list")
    var devList: List<IntercomDevice>? = null
    @SerializedName(value = "user")
    var user: IntercomUserInfoItem? = null

    override fun toString(): String {
        return "UserDetailsResponse(dev_list=$devList, userItem=$user)"
    }
}
