/*
 * Fixes the NewPublicReq type argument to HomeWaterListReqParam and adds no members of its own.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class HomeWaterListReq : NewPublicReq<HomeWaterListReqParam>() {
}
