package com.alberix.huilaidian.merchant.apiservice.settle

//根据商户号(mercNo)查询签约月份和结算到账情况
const val QUERY_SETTLE_INFO = "settle/querySettleInfo"
