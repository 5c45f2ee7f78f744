package com.alberix.huilaidian.merchant.apiservice.settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * @desc 结算流水响应
 */
class SettleFlowRsp : NewPublicResp<SettleFlowResult>() {
}
