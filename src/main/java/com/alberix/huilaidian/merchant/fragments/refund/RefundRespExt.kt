/*
 * Treats a response as refundable unless its code equals the no-permission code; a null response
 * counts as refundable.
 */
package com.alberix.huilaidian.merchant.fragments.refund

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

const val INVALID_REFUND_PERM_CODE = "300252"//无权限退货

fun NewPublicResp<*>?.isRefundable():Boolean{
  if (this?.code() == INVALID_REFUND_PERM_CODE){
    return false
  }else {
    return true
  }
}
