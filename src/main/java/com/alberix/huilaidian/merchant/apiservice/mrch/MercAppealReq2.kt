package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * 获取申诉信息
 */
class MercAppealReq2 : NewPublicReq<MercAppealReq2Param>() {
}
