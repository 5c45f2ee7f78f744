/*
 * Request type that binds NewPublicReq to BillingNoticeDetailReqParam and adds no members of its
 * own.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class BillingNoticeDetailReq : NewPublicReq<BillingNoticeDetailReqParam>()
