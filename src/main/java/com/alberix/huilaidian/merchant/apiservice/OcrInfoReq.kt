/*
 * Request envelope whose reqBody carries OcrInfoParams for the OCR lookup.
 */
package com.alberix.huilaidian.merchant.apiservice

class OcrInfoReq : NewPublicReq<OcrInfoParams>()
