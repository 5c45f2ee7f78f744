/*
 * Request body naming one withdrawal by cashNo; CashDetailReq wraps it.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.beans.ReqBean

/**
 * 账单详情请求
 */
class BillDetailReq : ReqBean() {
    var cashNo: String? = null
}
