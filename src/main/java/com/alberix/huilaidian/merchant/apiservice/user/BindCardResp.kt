/*
 * Bind card response whose payload type is the empty BindCardRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BindCardResp : NewPublicResp<BindCardRespBody>()
