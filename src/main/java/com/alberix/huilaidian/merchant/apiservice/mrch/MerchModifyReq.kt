/*
 * Gives modification requests MerchModifyReqParam as their NewPublicReq parameter type.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MerchModifyReq : NewPublicReq<MerchModifyReqParam>()
