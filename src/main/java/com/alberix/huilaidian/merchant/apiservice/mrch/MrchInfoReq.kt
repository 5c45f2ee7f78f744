/*
 * Merchant info request that binds NewPublicReq's body type to MrchInfoParams.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class MrchInfoReq : NewPublicReq<MrchInfoParams>()
