package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 获取绑定的银行卡号
 */
class BankCardNoReq : NewPublicReq<BankCardNoReqParam>()
