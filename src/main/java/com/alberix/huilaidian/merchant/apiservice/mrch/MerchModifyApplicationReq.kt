/*
 * Request wrapper typed to send a MerchModifyApplicationReqParam payload.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MerchModifyApplicationReq : NewPublicReq<MerchModifyApplicationReqParam>()
