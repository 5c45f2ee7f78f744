package com.alberix.huilaidian.merchant.apiservice.user

/**
 * 修改密码
 */
class ModifyPasswordRespBody
