/*
 * Holds one intercom device entry from a web API response, filled by Gson through the serialized
 * names, and flattens it into an Android Parcel so it can be passed between components. The
 * secondary constructor reads fields in exactly the order writeToParcel writes them. If one side
 * changes without the other, every later field is misread. Nullable Ints and the relay list each
 * start with a 0/1 presence flag, and each relay is written using Relay's own encoding.
 */
package com.peldeno.pini.network.pojos.responses.userInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IntercomDevice(
    @SerializedName(value = "dev_type")
    private var devType: Int? = null,
    @SerializedName(value = "is_public")
    private var isPublic: Int? = null,
    @SerializedName(value = "location")
    var location: String? = null,
    @SerializedName(value = "mac")
    var mac: String? = null,
    @SerializedName(value = "relay")
    var relay: List<Relay>? = null,
    @SerializedName(value = "rtsp_pwd")
    private var rtspPwd: String? = null,
    @SerializedName(value = "sip")
    var sip: String? = null,
    @SerializedName(value = "uid")
    private var uid: String? = null
) : Parcelable {
    /**
     * Rebuilds the device from a Parcel written by writeToParcel. A flag of 0 gives null and any
     * other value means the int follows, so the ints 1, 7 give devType 7.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run {
            if (this == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readInt().run {
            if (this == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run {
            if (this == 0) {
                null
            } else {
                // Reads the count written next, then exactly that many Relays, each reading its
                // own part of the parcel. An empty list is written with flag 1 and count 0, so it
                // comes back as an empty list, not null.
                val count = parcel.readInt()
                val result = ArrayList<Relay>(count)
                var i = 0
                while (i != count) {
                    result.add(Relay.CREATOR.createFromParcel(parcel))
                    i++
                }
                result
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        devType.run {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        isPublic.run {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        parcel.writeString(location)
        parcel.writeString(mac)
        relay.run {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(size)
                forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(rtspPwd)
        parcel.writeString(sip)
        parcel.writeString(uid)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<IntercomDevice> {
        override fun createFromParcel(parcel: Parcel) = IntercomDevice(parcel)

        override fun newArray(size: Int) = arrayOfNulls<IntercomDevice>(size)
    }
}
