/*
 * Binds ImgCodeReqParam as the parameter type of the NewPublicReq request.
 */
package com.alberix.huilaidian.merchant.apiservice

class ImgCodeReq : NewPublicReq<ImgCodeReqParam>() {
}
