/*
 * Types NewPublicResp so that its body is read as an ImgCodeRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class ImgCodeResp : NewPublicResp<ImgCodeRespBody>() {
}
