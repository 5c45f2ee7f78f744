package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import java.util.Calendar

/** 流水过滤条件 */
data class FlowFilterData(
    /** 结算方式 - 索引 */
    var settleTypeIndex: Int = 0,
    /** 结算方式标题 */
    var settleType: String = "",
    /** 门店号 */
    var mrchNo: String? = null,
    /** 门店号索引 */
    var mrchIndex: Int? = null,
    /** 门店信息 */
    var mrchInfo: MrchInfo? = null,
    /** 月份 */
    var month: Calendar = Calendar.getInstance(),

) {
}
