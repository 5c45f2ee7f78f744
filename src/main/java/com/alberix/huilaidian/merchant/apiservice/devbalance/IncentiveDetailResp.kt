/*
 * Types the detail response so its body is read as IncentiveDetailBody.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class IncentiveDetailResp : NewPublicResp<IncentiveDetailBody>()
