package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 门店详情请求
 */
class DetailStoreInfoReq : NewPublicReq<MrchInfoParams>()
