package com.alberix.huilaidian.merchant.apiservice.message

//消息签收
const val MSG_RECEIPT_URL = "msgCenter/msgReceipt"

//消息批量签收
const val MSG_BATCH_RECEIPT_URL = "msgCenter/msgBatchReceipt"
