/*
 * Types the result of creating a temporary key as BaseDatasResponse carrying one TempKeyResponse.
 */
package com.peldeno.pini.network.pojos.responses.tempKeys

import com.peldeno.pini.network.pojos.responses.BaseDatasResponse

class CreateTempKeyResponse : BaseDatasResponse<TempKeyResponse>()
