package com.alberix.huilaidian.merchant.apiservice.customer

// 新增客户
const val I_SAVE_CUSTOMER_URL = "customer/save"
