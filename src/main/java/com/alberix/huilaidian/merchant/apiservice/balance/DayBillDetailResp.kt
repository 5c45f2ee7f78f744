/*
 * Day bill detail response that binds NewPublicResp to DayBillDetailRespBody as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class DayBillDetailResp: NewPublicResp<DayBillDetailRespBody>()
