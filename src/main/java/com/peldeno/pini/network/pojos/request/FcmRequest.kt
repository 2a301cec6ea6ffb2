/*
 * Declares an empty class with no fields, so it carries no data.
 */
package com.peldeno.pini.network.pojos.request

class FcmRequest
