/*
 * Lists message categories with their code, display name and icon, and maps a code string back to
 * its entry.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import com.alberix.huilaidian.merchant.R

enum class MsgType(val msgType: String, val showName: String, val imgId: Int = 0) {

    /**
     * Each four-character code begins with the code of a two-character entry listed before it.
     */
    MERCHANT("01", "商户通知", R.drawable.ic_msg_type_merchant_check),
    MERCHANT_CHECK("0101", "商户审核通过", R.drawable.ic_msg_type_merchant_check),
    TRANS("02", "交易通知", R.drawable.ic_msg_type_trans),
    TRANS_SALE("0201", "消费成功", R.drawable.ic_msg_type_trans),
    TRANS_VOID("0202", "撤销成功", R.drawable.ic_msg_type_trans),
    SUBSIDIES("03", "补贴通知", R.drawable.ic_msg_type_subsides_add),
    SUBSIDIES_WITHDRAW("0301", "补贴提现通知", R.drawable.ic_msg_type_subsides_withdraw),
    SUBSIDIES_ADD("0302", "补贴增值通知", R.drawable.ic_msg_type_subsides_add),
    SETTLE("04", "结算通知", R.drawable.ic_msg_type_trans),
    BILLING_NOTICE("0401", "挂账通知 ", R.drawable.ic_msg_type_billing),
    UN_KNOW("05", "示例应用通知", R.drawable.ic_msg_type_unknow),
    OTHER("0501", "其他通知", R.drawable.ic_msg_type_unknow)
    ;

    companion object {
        /**
         * Matching is an exact, linear check of all entries. A null, empty or unlisted code such
         * as "0102" returns UN_KNOW, not the "01" parent entry.
         */
        fun getMsgTypeByCode(msgType: String?): MsgType {
            for (item in MsgType.values()) {
                if (item.msgType == msgType) {
                    return item
                }
            }
            return UN_KNOW
        }
    }
}
