package com.alberix.huilaidian.merchant.apiservice.message

//消息中心列表API
const val MESSAGE_LIST_URL = "msgCenter/msgList"
