package com.alberix.huilaidian.merchant.apiservice.operator

/**
 * 授权操作员设置密码
 *
 * <pre>
 * 接口地址:
 * {host}/operator/pwdReset
 *
 * 请求参数:
 * 操作员编号，操作员密码
 * </pre>
 */

const val OPERATOR_PWD_SET_URL = "operator/pwdReset"
