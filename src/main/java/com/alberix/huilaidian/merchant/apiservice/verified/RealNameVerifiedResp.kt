/*
 * Response type binding NewPublicResp's type argument to RealNameVerifiedInfo.
 */
package com.alberix.huilaidian.merchant.apiservice.verified

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class RealNameVerifiedResp : NewPublicResp<RealNameVerifiedInfo>()
