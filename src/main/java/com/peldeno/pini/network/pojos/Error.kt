/*
 * Data holder pairing a numeric code with a message, both private.
 */
package com.peldeno.pini.network.pojos

data class Error (private val code : Int,
                  private val message: String) {

}
