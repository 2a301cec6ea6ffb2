/*
 * Declares PushResponse with no members, used as PushMainResponse's payload type.
 */
package com.peldeno.pini.network.pojos.responses.push

class PushResponse
