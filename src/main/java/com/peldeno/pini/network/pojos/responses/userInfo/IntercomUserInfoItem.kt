package com.peldeno.pini.network.pojos.responses.userInfo

import com.google.gson.annotations.SerializedName

/**
 * Represents Intercom Sip data fetched from web apis
 */
@Suppress("PropertyName")
class IntercomUserInfoItem {

    /**
     * Gson leaves this unset when user_sip is missing from the JSON. Reading it then throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName(value = "user_sip")
    lateinit var userSip: String  // user_sip account
    @SerializedName(value = "display_name")
    var displayName: String? = null  // a friendly text for user
    @SerializedName(value = "rtsp_server")
    private var rtspServer: String? = null  // RTSP server address
    @SerializedName(value = "rtsp_server_ipv6")
    private var rtspServerIpv6: String? = null  // RTSP server IPv6 address
    @SerializedName(value = "sip_passwd")
    var sipPasswd: String? = null  // Password of user_sip's account
    @SerializedName(value = "sip_server")
    var sipServer: String? = null  // SIP server address
    @SerializedName(value = "sip_server_ipv6")
    private var sipServerIpv6: String? = null  // SIP server IPv6 address
    @SerializedName(value = "trans_type")
    private var transType: String? = null   // transport type

    /**
     * This reads userSip, so it throws when user_sip was never set.
     */
    override fun toString(): String {
        return "IntercomUserInfoItem(user_sip='$userSip', " +
                "display_name=$displayName, " +
                "rtsp_server=$rtspServer, " +
                "rtsp_server_ipv6=$rtspServerIpv6, " +
                "sip_passwd=$sipPasswd, " +
                "sip_server=$sipServer, " +
                "sip_server_ipv6=$sipServerIpv6, " +
                "trans_type=$transType)"
    }
}
