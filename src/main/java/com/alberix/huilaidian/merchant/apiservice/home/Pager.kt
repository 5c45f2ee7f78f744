/*
 * Paging counts stored as nullable Number, which must be converted before doing arithmetic.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class Pager(
    var currentNum : Number? = null,//当前页码
    var pageSize: Number? = null,//每页条目数
    var totalPages: Number? = null,//总页数
    var totalSize:Number? = null,//查询到的总条目数
)
