package com.alberix.huilaidian.merchant.viewmodels

/**
 * 所有接口错误事件的父类
 */
sealed class ApiEvent


/**
 * 接口返回错误码异常
 */
data class ApiCodeError(val code: String, val msg: String) : ApiEvent()

/**
 * 调用接口入参异常
 */
data class ArgumentError(val msg: String) : ApiEvent()

/**
 * 离线事件
 *
 */
data class ApiOffline(val msg: String = "") : ApiEvent()

/**
 * 认证状态变化事件
 *
 */
data class ApiAuthChanged(val msg: String = "") : ApiEvent()
