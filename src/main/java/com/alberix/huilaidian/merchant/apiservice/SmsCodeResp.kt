/*
 * Response envelope whose body type is Any, so no specific fields are mapped.
 */
package com.alberix.huilaidian.merchant.apiservice

class SmsCodeResp : NewPublicResp<Any>()
