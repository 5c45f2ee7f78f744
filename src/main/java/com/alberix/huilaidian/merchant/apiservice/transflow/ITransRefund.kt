package com.alberix.huilaidian.merchant.apiservice.transflow

//退款接口   transflow
const val TRANS_REFUND_URL = "refund"
