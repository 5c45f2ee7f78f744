/*
 * Response for the settlement card change, with its data typed as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class SettleCardChangeResp : NewPublicResp<Any>()
