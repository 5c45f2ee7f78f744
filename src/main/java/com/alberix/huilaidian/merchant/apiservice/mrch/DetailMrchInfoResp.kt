package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

/**
 * 商户详情响应
 */
class DetailMrchInfoResp : NewPublicResp<MrchInfo?>()
