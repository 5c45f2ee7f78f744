/*
 * Holds one wallet balance result as nullable strings, amounts kept as text rather than numbers;
 * BalanceRsp uses this class as the type argument of NewPublicResp.
 */
package com.alberix.huilaidian.merchant.apiservice.balance

class Balance {
    /**
     * 账户余额
     */
    var accountBalance: String? = null
    /**
     * 可用余额
     */
    var availableBalance: String? = null
    /**
     * Sits beside accountBalance and availableBalance, and the code sets no rule that links the
     * three.
     */
    var balance: String? = null
    /**
     * 保底金额
     */
    var preserveBalance: String? = null
    /**
     * 额度自增通道余额
     */
    var preIncreBalance: String? = null
    /**
     * 虚拟通道余额
     */
    var virtualAccount: String? = null
    var cashLimitAmt: String? = null
    var dailySize: String? = null
    var specificSize: String? = null
    /**
     * 提现卡号
     */
    var cashCardNo: String? = null
    /**
     * 待返金额
     */
    var returnAmt: String? = null
}
