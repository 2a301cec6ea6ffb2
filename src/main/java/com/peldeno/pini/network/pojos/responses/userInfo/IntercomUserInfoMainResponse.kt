package com.peldeno.pini.network.pojos.responses.userInfo

import com.peldeno.pini.network.pojos.responses.BaseDatasResponse

/**
 * Represents Intercom Devices and Intercom Sip data fetched from web apis
 */
class IntercomUserInfoMainResponse : BaseDatasResponse<UserDetailsResponse>()
