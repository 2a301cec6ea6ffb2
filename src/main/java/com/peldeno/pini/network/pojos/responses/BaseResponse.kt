/*
 * Adds a generic payload read from the JSON key data to SimpleResponse's fields.
 */
package com.peldeno.pini.network.pojos.responses

import com.google.gson.annotations.SerializedName

open class BaseResponse<T> : SimpleResponse() {
    @SerializedName("data")
    val data: T? = null
}
