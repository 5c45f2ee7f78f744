package com.alberix.huilaidian.merchant.apiservice.settle

import java.io.Serializable

/**
 * @desc
 * 商户结算信息
 */
data class SettleInfo(
        var settleType: String = "",    //结算类型
        var settleName: String = "",       // 结算名称
        var settleDesc: String = ""     //结算描述
) : Serializable {
}
