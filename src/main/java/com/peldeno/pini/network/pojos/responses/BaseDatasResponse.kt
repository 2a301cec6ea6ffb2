/*
 * Adds a generic payload, read from the JSON key datas, to the shared response fields; toString
 * shows only that payload.
 */
package com.peldeno.pini.network.pojos.responses

import com.google.gson.annotations.SerializedName

open class BaseDatasResponse<T> : SimpleResponse() {
    @SerializedName("datas")
    val data: T? = null

    override fun toString(): String {
        return "BaseDatasResponse(data=$data)"
    }
}
