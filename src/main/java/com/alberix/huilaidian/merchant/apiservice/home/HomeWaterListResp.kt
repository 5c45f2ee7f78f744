/*
 * Binds the shared NewPublicResp wrapper to HomeWaterListRespParam as its payload type.
 */
package com.alberix.huilaidian.merchant.apiservice.home

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class HomeWaterListResp : NewPublicResp<HomeWaterListRespParam>()
