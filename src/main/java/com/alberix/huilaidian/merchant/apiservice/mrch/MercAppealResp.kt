/*
 * Response wrapper whose payload is typed as MercAppealInfo.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class MercAppealResp : NewPublicResp<MercAppealInfo>()
