package com.alberix.huilaidian.merchant.apiservice.balance

import com.alberix.huilaidian.merchant.apiservice.annotation.RiskMerchantFlag

/**
 * 提现限额查询
 */
data class CashLimitRespBody(
        /**
         * 单笔提现最大金额
         */
        var singleMaxAmt: String? = null,
        /**
         * 当日提现最大额度
         */
        var dayMaxAmt: String? = null,
        /**
         * 当月提现最大额度
         */
        var monthMaxAmt: String? = null,
        /**
         * 开始时间
         */
        var cashLimitBeginTime: String? = null,
        /**
         * 结束时间
         */
        var cashLimitEndTime: String? = null,
        /**
         * 提现功能是否开启
         */
        var isOpen: String? = null,
        /**
         * 是否节假日
         */
        var isHoliday: String? = null,
        /**
         * 当日提现最大次数
         */
        var dayMaxCashNum: String? = null,
        /**
         * 该商户是否标记为僵尸商户
         */
        var zombieMrchFlag: String? = null,
        /**
         * 僵尸商户名称
         */
        var zombieMrchName: String? = null,
        /**
         * 商户银行卡尾号
         */
        var bankCardNo: String? = null,
        /**
         * 商户银行卡发卡行
         */
        var bankCardName: String? = null,
        /**
         * 是否是风控商户
         */
        @RiskMerchantFlag
        var riskMrchFlag: String? = null,
        /**
         * 风控商户列表
         */
        var riskMrchList: List<RiskMrch>? = null) {
        /**
         * 是否是僵死商户
         */
        fun isZombieMrch() = "1" == zombieMrchFlag
}
