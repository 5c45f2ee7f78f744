/*
 * OCR request body naming the picture, card type and side plus organisation and agent codes; all
 * default to null.
 */
package com.alberix.huilaidian.merchant.apiservice

data class OcrInfoParams(
        /**
         * 请求流水号
         */
        var picId: String? = null,
        /**
         * 证件类型
         */
        var cardType: String? = null,
        /**
         * 银行卡正反面
         */
        var cardSide: String? = null,
        /**
         * 机构号
         */
        var orgCode: String? = null,
        /**
         * 代理商号
         */
        var agentCode: String? = null
)
