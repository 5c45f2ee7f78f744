/*
 * Trade list response type, typed with TradeListBody for the page contents.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class TradeListResp:NewPublicResp<TradeListBody>()
