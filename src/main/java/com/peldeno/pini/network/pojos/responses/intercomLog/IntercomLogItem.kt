/*
 * Holds one intercom door-log entry that Gson fills from the JSON keys named in each
 * @SerializedName. Most fields are private, so screens read them only through the helpers below.
 * getCaptureTypeText turns the CaptureType code into a localized label, and responseType turns
 * Response into success or failure. getCaptureTimeFormatted hands CaptureTime to the shared
 * DateFormatter. No helper changes state, and each one reads the stored strings again on every
 * call.
 */
package com.peldeno.pini.network.pojos.responses.intercomLog

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.peldeno.pini.connectivity.DateFormatter.INSTANCE as DateFormatter
import com.peldeno.pini.managers.R

data class IntercomLogItem(
        @SerializedName("CaptureAction")
        private val CaptureAction: String? = null,
        @SerializedName("CaptureTime")
        private val CaptureTime: String? = null,
        @SerializedName("CaptureType")
        private val CaptureType: String? = null,
        @SerializedName("DevType")
        private val DevType: String? = null,
        @SerializedName("ID")
        private val ID: String? = null,
        @SerializedName("Initiator")
        val Initiator: String? = null,
        @SerializedName("KeyNum")
        private val KeyNum: String? = null,
        @SerializedName("ListText")
        private val ListText: String? = null,
        @SerializedName("Location")
        val Location: String? = null,
        @SerializedName("MAC")
        private val MAC: String? = null,
        @SerializedName("MngAccountID")
        private val MngAccountID: String? = null,
        @SerializedName("MngType")
        private val MngType: String? = null,
        @SerializedName("Node")
        private val Node: String? = null,
        @SerializedName("PicName")
        private val PicName: String? = null,
        @SerializedName("PicUrl")
        val PicUrl: String? = null,
        @SerializedName("Response")
        private val Response: String? = null,
        @SerializedName("RoomNum")
        private val RoomNum: String? = null,
        @SerializedName("SPicUrl")
        private val SPicUrl: String? = null,
        @SerializedName("SipAccount")
        private val SipAccount: String? = null,
        @SerializedName("Status")
        private val Status: String? = null,
        @SerializedName("Time")
        private val Time: List<String>? = null
) {

    // Compares the raw string, so null or any text other than these exact literals, such as "01",
    // gets the unknown label. The numeric codes match the EDoorAccessType values.
    fun getCaptureTypeText(context: Context): String {
        return when (CaptureType) {
            "0" -> context.getString(R.string.intercome_door_log_open_by_app)
            "1" -> context.getString(R.string.intercome_door_log_open_by_temp_key)
            "2" -> context.getString(R.string.intercome_door_log_open_by_private_key)
            "3" -> context.getString(R.string.intercome_door_log_open_by_rf_card)
            "4" -> context.getString(R.string.intercome_door_log_open_by_face)
            "100" -> context.getString(R.string.intercome_door_log_open_by_nfc)
            "101" -> context.getString(R.string.intercome_door_log_open_by_ble)
            else -> context.getString(R.string.intercome_door_log_open_by_unknown)
        }
    }

    // Only the exact text "1" (SUCCESS.code as a string) counts as success. Null, "0" or any other
    // value is reported as FAILURE.
    val responseType: EDoorResponseType
        get() = when (Response) {
            EDoorResponseType.SUCCESS.code.toString() -> EDoorResponseType.SUCCESS
            else -> EDoorResponseType.FAILURE
        }

    // The result comes entirely from DateFormatter.reformatDateTime, which receives CaptureTime as
    // stored, including null.
    fun getCaptureTimeFormatted(): String? {
        return DateFormatter.reformatDateTime(CaptureTime)
    }

    // Each code equals a literal that getCaptureTypeText matches, for example 100 for NFC. The
    // code is private, so only the enum itself can read it.
    enum class EDoorAccessType(private val code: Int) {
        APP(0),
        TEMPORARY_KEY(1),
        PRIVATE_KEY(2),
        RF_CARD(3),
        FACE(4),
        NFC(100),
        BLE(101),
    }

    // SUCCESS.code is the value responseType compares against. FAILURE also covers every value
    // that does not match.
    enum class EDoorResponseType(val code: Int) {
        FAILURE(0),
        SUCCESS(1),
    }
}
