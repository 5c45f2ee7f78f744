/*
 * Body returned by the OCR lookup: recognition status, code and message, plus the parsed card
 * details in cardInfo.
 */
package com.alberix.huilaidian.merchant.apiservice

data class OcrInfoBody(
        /** 请求流水号*/
        var picId: String? = null,
        /** 证件类型*/
        var cardType: String? = null,
        /** 证件状态*/
        var ocrStatus: String? = null,
        /** 证件状态码*/
        var ocrCode: String? = null,
        /** 证件状态信息*/
        var ocrMsg: String? = null,
        /** 卡信息*/
        var cardInfo: CardInfo? = null

)
