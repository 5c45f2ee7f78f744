/*
 * Response envelope whose respBody is OcrInfoBody, which getBodyClass reports.
 */
package com.alberix.huilaidian.merchant.apiservice

class OcrInfoResp : NewPublicResp<OcrInfoBody>()
