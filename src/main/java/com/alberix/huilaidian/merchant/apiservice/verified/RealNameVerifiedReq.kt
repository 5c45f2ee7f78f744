package com.alberix.huilaidian.merchant.apiservice.verified

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 查询实名认证信息
 */
class RealNameVerifiedReq : NewPublicReq<RealNameVerifiedReqParam>() {
}
