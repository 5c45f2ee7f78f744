package com.alberix.huilaidian.merchant.apiservice.appupdate

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

//小程序版本升级
class AppletsReq : NewPublicReq<AppletsReqList>()
