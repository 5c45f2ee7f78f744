/*
 * Types NewPublicResp so that its body is read as a MobileFormatRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class MobileFormatResp : NewPublicResp<MobileFormatRespBody>() {
}
