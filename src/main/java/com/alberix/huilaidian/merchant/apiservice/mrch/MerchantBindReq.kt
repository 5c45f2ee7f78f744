/*
 * Declares the bind request as a NewPublicReq that carries MerchantBindReqParam.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MerchantBindReq : NewPublicReq<MerchantBindReqParam>()
