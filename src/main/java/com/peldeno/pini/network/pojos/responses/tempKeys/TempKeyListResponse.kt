/*
 * Wraps the key_list array of temporary keys and makes it Parcelable. It writes a presence flag,
 * then the size, then each key in its own parcel form, and reads them back in the same order. A
 * null list and an empty list stay distinct: null writes only 0, while an empty list writes 1
 * followed by size 0.
 */
package com.peldeno.pini.network.pojos.responses.tempKeys

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TempKeyListResponse(
    @SerializedName("key_list") var keysList: ArrayList<TempKeyResponse>? = null,
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val list = keysList
    // presence flag, then size and items
    if (list == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(list.size)
      for (item in list) {
        item.writeToParcel(dest, flags)
      }
    }
  }

  companion object CREATOR : Parcelable.Creator<TempKeyListResponse> {
    override fun createFromParcel(parcel: Parcel): TempKeyListResponse {
      val list: ArrayList<TempKeyResponse>?
      if (parcel.readInt() == 0) {
        list = null
      } else {
        // The size comes from writeToParcel's list.size. For example, 3 means three
        // TempKeyResponse records follow back to back, each read by TempKeyResponse.CREATOR, so
        // that class's field order must stay in step.
        val size = parcel.readInt()
        list = ArrayList(size)
        for (i in 0 until size) {
          list.add(TempKeyResponse.CREATOR.createFromParcel(parcel))
        }
      }
      return TempKeyListResponse(list)
    }

    override fun newArray(size: Int): Array<TempKeyListResponse?> {
      return arrayOfNulls(size)
    }
  }
}
