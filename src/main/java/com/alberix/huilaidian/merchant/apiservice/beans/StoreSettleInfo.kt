package com.alberix.huilaidian.merchant.apiservice.beans

import com.alberix.huilaidian.merchant.apiservice.annotation.SettleType

/**
 * 商户费率信息
 */
data class StoreSettleInfo
(
    var feeAliScan: String? = null, //支付宝扫码
    var feeWxScan: String? = null, //微信扫码
    var feeUnionScanBorrowNormal: String? = null, //银联二维码 借记 传标普通
    var feeUnionScanBorrowFavour: String? = null, //银联二维码 借记 传标优惠
    var feeUnionScanLoanNormal: String? = null, //银联二维码 贷记 传标普通
    var feeUnionScanLoanFavour: String? = null, //银联二维码 贷记 传标优惠
    var feeUnionScanBorrowNormalMax: String? = null, //银联二维码 借记 传标普通封顶
    @SettleType
    var settleType: String? = null, //结算类型
    var settleFee: String? = null, //结算手续费
    var debitFeeRat: String? = null, //借卡手续费
    var creditFeeRat: String? = null, //贷卡手续费
    var debitUplmt: String? = null,//借记卡封顶手续费
    var ysfDebitCardFeeRat: String? = null,//云闪付借卡费率
    var ysfCreditCardFeeRat: String? = null,//云闪付贷卡费率
    var cardIncomeFlag: String? = null//是否开通银行卡收单收益权限，1=有权限
) {
    // Only the exact string "1" grants bank-card income permission. Null, empty, "0", padded
    // values such as " 1" and any other text all return false, so a missing flag means no
    // permission.
    fun isBankCardIncome() = cardIncomeFlag == "1"
}
