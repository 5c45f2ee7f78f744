/*
 * Message bean with action, page, remark and merchant-number fields under the /mrchcenter path.
 */
package com.alberix.huilaidian.merchant.fragments.msg

class MrchcentereMsgBean : MsgBaseBean() {
    var action: String? = null
    var page: String? = null
    var remark: String? = null
    var mrchNo: String? = null

    companion object {
        const val PATH = "/mrchcenter"
    }
}
