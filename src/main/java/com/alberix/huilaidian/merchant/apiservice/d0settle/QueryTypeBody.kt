package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.settle.SettleInfo

/**
 * Unlike the string fields, settleInfos defaults to null, not an empty list.
 */
data class QueryTypeBody(
        /**结算方式(1:T0 日结 2:T1 工作日 3:T1 自然日) */
        var settleType: String? = "",

        /**结算名称 */
        var settleName: String? = "",

        var settleInfos: List<SettleInfo>? = null
)
