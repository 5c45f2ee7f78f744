/*
 * Maps each application state code to one of the WX_STATUS_* codes and a Chinese description.
 * Several codes share one status: RW0207, RW0507 and RW0504 all map to "00". getStatus scans
 * values() in declaration order and returns the first entry whose applyState matches exactly.
 */
package com.alberix.huilaidian.merchant.apiservice.wxauth

enum class WxApplymentState (val applyState: String, val wxState: String, val desc: String) {
    WX_AUTH_SUCCESS("RW0200", WX_STATUS_AUTH_SUCCESS, "微信授权成功"),
    WX_AUTH_UN_APPLY("RW0207", WX_STATUS_TO_APPLY, "还未提交申请单"),
    WX_AUTH_APPLY_REVIEW("RW0506", WX_STATUS_AUTH_APPLY_REVIEWING,"授权审核中"),
    WX_AUTH_APPLY_EDIT("RW0507", WX_STATUS_TO_APPLY,"授权编辑中"),
    WX_AUTH_APPLY_TO_CONFIRM("RW0202", WX_STATUS_APPLY_SUCCESS,"待确认联系信息"),
    WX_AUTH_APPLY_WAITING_VERIFY("RW0203", WX_STATUS_APPLY_WAITING_VERIFY,"待账户验证"),
    WX_AUTH_APPLY_SUCCESS("RW0201", WX_STATUS_APPLY_SUCCESS,"微信授权审核通过"),
    WX_AUTH_APPLY_REJECT("RW0204", WX_STATUS_APPLY_FAIL,"审核驳回"),
    WX_AUTH_FREEZE("RW0205", WX_STATUS_APPLY_FREEZE,"已冻结"),
    WX_AUTH_VOID("RW0504", WX_STATUS_TO_APPLY, "微信授权撤销(作废)"),
    WX_AUTH_APPLY_UNKNOWN("RW0508", WX_STATUS_APPLY_FAIL, "微信认证返回审核状态异常"),
    WX_AUTH_UNKNOWN("RW0404", WX_STATUS_APPLY_FAIL, "微信返回授权状态异常");



    companion object {
        fun getStatus(applyState: String): WxApplymentState {
            for (status in values()) {
                if (status.applyState == applyState) {
                    return status
                }
            }
            // An unmatched code such as "RW9999" falls back to WX_AUTH_UN_APPLY, so it reports
            // wxState "00" rather than the failure status "01".
            return WX_AUTH_UN_APPLY
        }
    }


}
