/*
 * Response wrapper whose payload is typed as MercAppealResp2Param.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MercAppealResp2 : NewPublicResp<MercAppealResp2Param>()
