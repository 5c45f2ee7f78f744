package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

/**
 * 创建esign地址接口响应
 */
class CreateESignResp : NewPublicResp<CreateESignBody?>()
