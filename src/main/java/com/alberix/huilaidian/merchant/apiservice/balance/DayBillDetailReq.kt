/*
 * Day bill detail request that binds NewPublicReq to DayBillDetailReqParam as its body type.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class DayBillDetailReq: NewPublicReq<DayBillDetailReqParam>()
