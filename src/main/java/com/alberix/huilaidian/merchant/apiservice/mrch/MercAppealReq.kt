/*
 * Request wrapper typed to send a MercAppealInfo payload.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MercAppealReq : NewPublicReq<MercAppealInfo>()
