package com.alberix.huilaidian.merchant.apiservice.wx

/**
 * Bind path; the request is WxBindReq and the reply is WxBindResp.
 */
const val WX_BIND_URL = "wxBind" //关联关联普通用户 wxBind
