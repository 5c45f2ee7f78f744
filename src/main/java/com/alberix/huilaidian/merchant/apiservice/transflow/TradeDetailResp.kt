/*
 * Trade detail response type, typed with the TradeDetail bean that TradeListBody also lists.
 */
package com.alberix.huilaidian.merchant.apiservice.transflow

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.TradeDetail

class TradeDetailResp:NewPublicResp<TradeDetail>()
