/*
 * Reports an employee deletion as a tracking event and also sets the remaining employee count as a
 * user property, so both reflect the same operatorNum.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate

object TAEvents {
    fun trackDelOperatorEvent(
        operatorCode: String,//th(必填)：【string类型】员工代码；
        currentPage: String,//th(必填)：【string类型】当前页面
        actionResult: Boolean,//th(必填)：【bool类型】操作结果 ，true为成功，false为失败
        failReason: String,//th(必填)：【string类型】失败原因
        operatorNum: Int//th(必填)：【int类型】剩余员工数
    ) {
        trackEvent("delOperatorEvent") {
            put("operator_code", operatorCode)
            put("current_page", currentPage)
            // The boolean is sent as a text label for success or failure rather than as a bool.
            put("action_result", if (actionResult) "删除成功" else "删除失败")
            put("fail_reason", failReason)
            put("operator_num", operatorNum)
        }
        userOperate(TAUserOperationType.SET) {
            put("operator_num", operatorNum)
        }
    }
}
