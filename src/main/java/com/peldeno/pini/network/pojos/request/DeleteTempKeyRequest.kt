/*
 * Request body carrying temporary key strings under the JSON name temp_key, with equality and
 * hashing based on array contents.
 */
package com.peldeno.pini.network.pojos.request

import com.google.gson.annotations.SerializedName

data class DeleteTempKeyRequest (
    @SerializedName("temp_key")
    val temp_key: Array<String>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteTempKeyRequest

        if (!temp_key.contentEquals(other.temp_key)) return false

        return true
    }

    /**
     * Matches equals, so two requests holding the same keys in the same order hash alike.
     */
    override fun hashCode(): Int {
        return temp_key.contentHashCode()
    }
}
