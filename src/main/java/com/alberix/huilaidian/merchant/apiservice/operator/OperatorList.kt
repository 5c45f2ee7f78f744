package com.alberix.huilaidian.merchant.apiservice.operator

/**
 * 查询操作员列表
 *
 * <pre>
 * 接口地址:
 * {host}/operator/list
 *
 * 请求参数:
 * 操作员编号，操作员姓名，商户编号列表，门店编号列表，当前页，页面大小
 *
 * 返回:
 * 总条数
 * 组织人自身操作员编号
 * 流水号
 * 当前页
 * 页面大小
 * 手机号
 * 操作员姓名
 * 操作员角色
 * 操作员列表
 * </pre>
 */

const val OPERATOR_LIST_URl = "operator/list"
