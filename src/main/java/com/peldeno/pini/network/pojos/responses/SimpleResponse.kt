/*
 * Base response holding the server's message and numeric result, each left null when the JSON
 * omits it and readable from outside only through toString.
 */
package com.peldeno.pini.network.pojos.responses

import com.google.gson.annotations.SerializedName

open class SimpleResponse() {
    @SerializedName("message")
    private val message: String? = null

    @SerializedName("result")
    private val result: Int? = null

    override fun toString(): String {
        return "SimpleResponse(message=$message, result=$result)"
    }
}
