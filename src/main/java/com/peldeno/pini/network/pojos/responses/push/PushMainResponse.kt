/*
 * Binds BaseDatasResponse to PushResponse as the typed result of a push call.
 */
package com.peldeno.pini.network.pojos.responses.push

import com.peldeno.pini.network.pojos.responses.BaseDatasResponse

class PushMainResponse : BaseDatasResponse<PushResponse>()
