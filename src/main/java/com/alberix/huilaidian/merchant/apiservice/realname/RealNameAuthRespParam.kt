/*
 * Declares a body type with no properties for the real-name response.
 */
package com.alberix.huilaidian.merchant.apiservice.realname

@Suppress("PropertyName", "unused")
class RealNameAuthRespParam {

}
