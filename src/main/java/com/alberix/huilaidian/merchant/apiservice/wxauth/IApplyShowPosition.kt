package com.alberix.huilaidian.merchant.apiservice.wxauth

/**
 * 弹窗触发位置
 */
enum class IApplyShowPosition(val code:String,desc:String) {
    // 首页
    HOME("1","首页"),
    // 余额提现
    SUBSIDIES("2","余额提现"),
    // 商户中心
    MRCH_CENTER("3","商户中心"),
    // 去提现
    D0_SETTLE("4","去提现"),
    // 账单查询
    HOME_BILL("5","账单查询")
}
