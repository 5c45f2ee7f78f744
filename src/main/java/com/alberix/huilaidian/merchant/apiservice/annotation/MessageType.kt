/*
 * Maps message codes to types and descriptions. Two-digit codes name a category and four-digit
 * codes an item within it that shares its first two digits, as 0201 falls under 02.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 消息类型
 */
enum class MessageType(
    val code: String,
    val desc: String
) {


    /**
     * 商户类
     */
    MERCHANT("01", "商户类"),

    /**
     * 商户审核通过
     */
    MERCHANT_APPROVED("0101", "商户审核通过"),

    /**
     * 交易类
     */
    TRANSACTION("02", "交易类"),

    /**
     * 消费成功
     */
    CONSUMPTION_SUCCESS("0201", "消费成功"),

    /**
     * 撤销成功
     */
    REVOKE_SUCCESS("0202", "撤销成功"),

    /**
     * 补贴类
     */
    SUBSIDIES_("03", "补贴类"),

    /**
     * 补贴提现通知
     */
    SUBSIDY_WITHDRAWAL_NOTICE("0301", "补贴提现通知"),

    /**
     * 补贴增值通知
     */
    SUBSIDY_APPRECIATION_NOTICE("0302", "补贴增值通知"),

    /**
     * 挂账通知
     */
    BILLING_NOTICE("0401", "挂账通知"),

    /**
     * 其他
     */
    OTHER("0501", "其他")
    ;

    companion object {
        /**
         * Returns the first constant whose code equals the input, or null. A null code never
         * matches, and "04" or "05" return null because only the items 0401 and 0501 exist.
         */
        fun createFromCode(messageCode: String?): MessageType? {
            values().forEach {
                if (it.code == messageCode) {
                    return it
                }
            }
            return null
        }

        fun createFromDesc(desc: String): MessageType? {
            values().forEach {
                if (it.desc == desc) {
                    return it
                }
            }
            return null
        }
    }
}
