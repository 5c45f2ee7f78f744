/*
 * Request whose parameter payload is a SettleCardChangeParams, built on NewPublicReq.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SettleCardChangeReq : NewPublicReq<SettleCardChangeParams>()
