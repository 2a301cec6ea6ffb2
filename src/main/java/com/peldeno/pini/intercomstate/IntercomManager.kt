/*
 * Holds the intercom session state in one process-wide object: registration and call flags, the
 * current call id, tokens, settings, device ids, the intercom list and the speakerphone choice.
 * initSipAccount turns user details into an AccountData and registers the SIP line through
 * SipCallManager. The other methods store server responses, and reset returns every field to its
 * starting value.
 */
package com.peldeno.pini.intercomstate

import android.content.Context
import android.media.AudioManager
import com.belvalix.mobile.libcommon.bean.AccountData
import com.belvalix.mobile.libcommon.wrapper.jni.sipConstants
import com.peldeno.pini.connectivity.DebugLogger
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenEncryptedResponse
import com.peldeno.pini.network.pojos.responses.accessToken.AccessTokenSettingsResponse
import com.peldeno.pini.network.pojos.responses.accessToken.DevicesEncryptedResponse
import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice
import com.peldeno.pini.network.pojos.responses.userInfo.UserDetailsResponse
import sip.call.SipCallManager

object IntercomManager {

    var isRegistered: Boolean = false
    var isCallActive: Boolean = false
    /**
     * -1 marks that no call id is known, and resetCallId restores it.
     */
    var callId: Int = -1

    var accessToken: String? = null
        private set

    var settings: AccessTokenSettingsResponse? = null

    /**
     * reset assigns a new list, while updateDeviceIds changes the current one in place, so a
     * reference taken earlier sees the updates but not the reset.
     */
    var deviceIds: ArrayList<String> = arrayListOf()
        private set

    private var refreshToken: String? = null
    private var intercoms: List<IntercomDevice>? = null
    private var speakerphoneOn: Boolean = true

    /**
     * speakerphoneOn goes back to true, its starting value, and not to false.
     */
    fun reset() {
        accessToken = null
        refreshToken = null
        isRegistered = false
        isCallActive = false
        deviceIds = arrayListOf()
        settings = null
        intercoms = null
        speakerphoneOn = true
        resetCallId()
    }

    fun release(context: Context) {
        reset()
        SipCallManager.getInstance(context.applicationContext).lineState
    }

    fun resetCallId() {
        callId = -1
    }

    /**
     * With null details or no user, only accountId and isLineEnabled are set, but the line is
     * still registered. UserName and RegName both take userSip.
     */
    fun initSipAccount(context: Context, userDetails: UserDetailsResponse?) {
        DebugLogger.log("IntercomManager-> initSipAccount-> userDetails: $userDetails")
        val accountData = AccountData()
        val userItem = userDetails?.user
        if (userItem != null) {
            accountData.stringMap["UserName"] = userItem.userSip
            accountData.stringMap["RegName"] = userItem.userSip
            accountData.stringMap["DisplayName"] = userItem.displayName
            accountData.stringMap["Password"] = userItem.sipPasswd

            userItem.sipServer?.let {
                // server is given as "host:port"
                val sipServer = it.split(":")
                if (sipServer.isNotEmpty() && sipServer.size >= 2) {
                    accountData.stringMap["RegServerIP"] = sipServer[0]
                    accountData.stringMap["RegServerPort"] = sipServer[1]
                }
            }
        }
        accountData.accountId =  sipConstants.CFG_ID_ACCOUNT_01
        accountData.isLineEnabled = true
        SipCallManager.getInstance(context).registerLine(accountData)
    }

    fun updateTokens(accessTokenResponse: AccessTokenEncryptedResponse) {
        accessToken = accessTokenResponse.accessToken
        // The refresh token is taken from the response's clientId field.
        refreshToken = accessTokenResponse.clientId
    }

    fun setIntercoms(filteredIntercoms: List<IntercomDevice>) {
        intercoms = filteredIntercoms
    }

    fun setSpeakerphoneOn(context: Context, speakerOn: Boolean) {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The choice is stored before the audio route changes; the mode is MODE_IN_COMMUNICATION
        // (a VoIP call) in both branches.
        speakerphoneOn = speakerOn
        if (speakerOn) {
            am.isSpeakerphoneOn = true
            am.mode = AudioManager.MODE_IN_COMMUNICATION
        } else {
            am.isSpeakerphoneOn = false
            am.mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

    fun updateDeviceIds(intercomsResponse: DevicesEncryptedResponse?) {
        // A null or empty response keeps the previous ids, and otherwise the list is replaced
        // wholesale.
        if (intercomsResponse.isNullOrEmpty()) {
            return
        }
        deviceIds.clear()
        deviceIds.addAll(intercomsResponse)
    }
}
