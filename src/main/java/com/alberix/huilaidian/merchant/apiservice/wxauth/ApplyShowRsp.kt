/*
 * Response type whose body is ApplyShowRspParam with display settings.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class ApplyShowRsp : NewPublicResp<ApplyShowRspParam>()
