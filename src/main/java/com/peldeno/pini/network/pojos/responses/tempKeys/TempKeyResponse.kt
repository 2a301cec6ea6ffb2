/*
 * Models one temporary key from JSON: the key text, its use count, a validity window and a QR code
 * link. It can be sorted by end time and passed through a Parcel. Gson fills the fields by their
 * serialized names. The Parcelable pair must keep one fixed order: key, count flag and value,
 * begin time, end time, QR url. Both TempKeyListResponse's parcel code and this class's CREATOR
 * depend on that order.
 */
package com.peldeno.pini.network.pojos.responses.tempKeys

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.peldeno.pini.connectivity.DateFormatter.INSTANCE as DateFormatter

data class TempKeyResponse(
        @SerializedName("temp_key")
        var tempKey: String? = null,
        @SerializedName("counts")
        var counts: Int? = null,
        @SerializedName("begin_time")
        private var beginTime: String? = null,
        @SerializedName("end_time")
        private var endTime: String? = null,
        @SerializedName("qrcode_url")
        var qrCodeUrl: String? = null
) : Parcelable, Comparable<TempKeyResponse> {

    /**
     * Earliest end time first; end_time is yyyy-MM-dd HH:mm:ss, so text order is time order. A key
     * without an end time goes last.
     */
    override fun compareTo(other: TempKeyResponse): Int {
        return nullsLast<String>().compare(endTime, other.endTime)
    }

    /**
     * The end time is reformatted by DateFormatter.reformatToTime. beginTime is private and is
     * read here only by the parcel code.
     */
    fun getEndTimeFormatted(): String? {
        return DateFormatter.reformatToTime(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tempKey)
        // presence flag for the nullable count, then its value
        val count = counts
        if (count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(count)
        }
        dest.writeString(beginTime)
        dest.writeString(endTime)
        dest.writeString(qrCodeUrl)
    }

    companion object CREATOR : Parcelable.Creator<TempKeyResponse> {
        override fun createFromParcel(parcel: Parcel): TempKeyResponse {
            // Kotlin evaluates the arguments left to right, matching writeToParcel. A flag of 0
            // gives null counts without reading a value, while flag 1 followed by 5 gives counts
            // 5.
            return TempKeyResponse(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<TempKeyResponse?> {
            return arrayOfNulls(size)
        }
    }
}
