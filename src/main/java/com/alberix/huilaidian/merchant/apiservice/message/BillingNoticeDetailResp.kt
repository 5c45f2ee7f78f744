/*
 * Response type that binds NewPublicResp to BillingNoticeDetailRespBody and adds no members.
 */
package com.alberix.huilaidian.merchant.apiservice.message

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class BillingNoticeDetailResp : NewPublicResp<BillingNoticeDetailRespBody>()
