package com.alberix.huilaidian.merchant.apiservice.operator

/**
 * 获取电子小票信息
 *
 * <pre>
 * 接口地址:
 * {host}/device/queryOperatorElecCode
 * </pre>
 */

const val OPERATOR_ELEC_CODE_URL = "device/queryOperatorElecCode"
