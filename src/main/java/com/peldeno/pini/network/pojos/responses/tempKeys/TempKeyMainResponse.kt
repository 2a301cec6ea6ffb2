/*
 * Types the result of the key-list call as BaseDatasResponse carrying a TempKeyListResponse.
 */
package com.peldeno.pini.network.pojos.responses.tempKeys

import com.peldeno.pini.network.pojos.responses.BaseDatasResponse

class TempKeyMainResponse : BaseDatasResponse<TempKeyListResponse>()
