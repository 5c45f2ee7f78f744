/*
 * Request envelope carrying SmsCodeReqParam as its parameter.
 */
package com.alberix.huilaidian.merchant.apiservice

class SmsCodeReq : NewPublicReq<SmsCodeReqParam>()
