/*
 * Specializes NewPublicResp with HomeAmtRespBody as the body type argument.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class HomeAmtResp : NewPublicResp<HomeAmtRespBody>()
