/*
 * Holds one relay of an intercom device from the API response. It is written to a Parcel as two
 * strings and then the relay id, which is preceded by a 0/1 presence flag.
 */
package com.peldeno.pini.network.pojos.responses.userInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Relay(
    @SerializedName(value = "door_name")
    var doorName: String? = null,
    @SerializedName(value = "dtmf")
    var dtmf: String? = null,
    @SerializedName(value = "relay_id")
    var relayId: Int? = null
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes: for relayId, the int 0 gives null, while 1, 2
     * gives 2.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run {
            if (this == 0) {
                null
            } else {
                parcel.readInt()
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(doorName)
        parcel.writeString(dtmf)
        relayId.run {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Relay> {
        override fun createFromParcel(parcel: Parcel) = Relay(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Relay>(size)
    }
}
