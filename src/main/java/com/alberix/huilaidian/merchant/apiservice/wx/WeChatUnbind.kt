package com.alberix.huilaidian.merchant.apiservice.wx

/**
 * Unbind path; keep the capital B in wxUnBind exactly as written.
 */
const val WX_UNBIND_URL = "wxUnBind" // 解除微信绑定 wxUnBind
