/*
 * Declares a response whose BaseResponse payload is a list of intercom log items.
 */
package com.peldeno.pini.network.pojos.responses.intercomLog

import com.peldeno.pini.network.pojos.responses.BaseResponse

class IntercomLogResponse : BaseResponse<ArrayList<IntercomLogItem>>()
