package com.alberix.huilaidian.merchant.apiservice.operator

/**
 * 新增/编辑操作员
 *
 * <pre>
 * 接口地址:
 * {host}/operator/setUp
 * </pre>
 */

const val OPERATE_SET_URL = "operator/setUp"
