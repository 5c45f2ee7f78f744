/*
 * Callbacks a screen implements to show or hide progress and report failures by code.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

interface IBaseView {
    /**
     * 显示 progress
     */
    fun showProgress(msg: String?)

    /**
     * 隐藏 progress
     */
    fun hideProgress()

    /**
     * 处理错误码 1101
     */
    fun onError1101()
    fun onFail(code: String?, reason: String?)
}
