package com.alberix.huilaidian.merchant.apiservice.settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

/**
 * @desc 结算流水请求
 */
class SettleFlowReq : NewPublicReq<SettleFlowParams>() {

}
