package com.alberix.huilaidian.merchant.apiservice.balance

class BillDetailRsp() {
    /**
     * cashAmt :
     *
    提现金额
     * cashFee : 0.11
     * 手续费
     * settleDate :
     * cashNo :
     * 提现流水号
     * bankName :
     * 银行卡名称
     * cardNo :
     *银行卡卡号
     * cashFlowNo :
     * 业务流水号
     * cashTime :
     * 提现时间
     * paymentTime :
     * 公账
    打款时间
     * mercName :
     * 到账商户
     * cashType :
     * 提现类型:
    1：常规 2 秒到 3：实时
     * qualifyMonth :
     * 达标月份
     * policyId :
     * 政策id
     * increType :
     * 额度自增类型:
    0:无增量 1：增量政策
     * increIsAuto :
     * 是否自增：
    0：否； 1：是
     * cashStatus :
    审批状态:
    1 已登记
    2  已受理
    3  提现中
    4  提现成功
    6   拒绝， 提现失败


     */


    var internalShopCode: String? = null
    var wxNickName: String? = null
    var originalCashNo: String? = null
    var nextDayAmt: String? = null
    /**
     * actDeductAmt : 0.22
     * 实际扣款金额
     * currentBalance : 21.19
     * 当前账户余额
     * transAmt : 11.41
    回款金额
     */
    var actDeductAmt: String? = null
    var remark: String? = null

    var cashAmt: String? = null
    var cashFee: String? = null


    var increIsAuto: String? = null
    var cashFlowNo: String? = null
    var cashNo: String? = null

    var policyId: String? = null
    var increType: String? = null
    /**
     * 实时提现,额度自增提现,秒到提现,常规提现
     */
    var cashName: String? = null
    var cashStatus: String? = null
    var bankName: String? = null
    var cashTime: String? = null
    var paymentTime: String? = null
    var mercName: String? = null
    var cardNo: String? = null
    var transAmt: String? = null
    var cashType: String? = null
    var qualifyMonth: String? = null


    var currentBalance: String? = null
    var respCode: String? = null
    var respMsg: String? = null
    var settleDate: String? = null


    /**
     * 判断，是否已经到账
     */
    fun isArriveAmt(): Boolean{
        // Any non-empty paymentTime counts as arrived, even a string of only spaces. Null or ""
        // counts as not arrived.
        return !(paymentTime.isNullOrEmpty())
    }

    fun isIncreAuto(): Boolean{
        // True only for exactly "1" (是); null, "0" or any other text gives false.
        return "1" == increIsAuto
    }

    fun isIncreType(): Boolean {
        // True only for exactly "1" (增量政策). Null, "0" (无增量) or any other value gives false.
        return "1" == increType
    }
}
