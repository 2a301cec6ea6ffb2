/*
 * Wraps a single intercom name so it can travel through an Android Parcel, writing and reading
 * that one string in the same order.
 */
package com.peldeno.pini.network.pojos

import android.os.Parcel
import android.os.Parcelable

data class IntercomItem(val intercomName: String): Parcelable {
    /**
     * The non-null assertion throws if the parcel yields a null string in place of the name.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(intercomName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable machinery looks up CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<IntercomItem> {
        override fun createFromParcel(parcel: Parcel): IntercomItem {
            return IntercomItem(parcel)
        }

        override fun newArray(size: Int): Array<IntercomItem?> {
            return arrayOfNulls(size)
        }
    }
}
