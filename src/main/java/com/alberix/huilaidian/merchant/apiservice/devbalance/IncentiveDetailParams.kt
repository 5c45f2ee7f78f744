/*
 * Carries the order number that IncentiveDetailReq sends as its parameters.
 */
package com.alberix.huilaidian.merchant.apiservice.devbalance

data class IncentiveDetailParams(
        /**
         * 订单号
         */
        var orderNo: String? =null
)
