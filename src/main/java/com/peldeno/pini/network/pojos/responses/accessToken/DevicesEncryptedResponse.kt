/*
 * A plain list of strings under its own type name, adding nothing.
 */
package com.peldeno.pini.network.pojos.responses.accessToken

class DevicesEncryptedResponse : ArrayList<String>()
