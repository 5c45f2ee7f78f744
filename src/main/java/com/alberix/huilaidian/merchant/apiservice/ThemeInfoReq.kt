/*
 * Theme-info request type that binds NewPublicReq's type argument to Any.
 */
package com.alberix.huilaidian.merchant.apiservice

class ThemeInfoReq : NewPublicReq<Any>()
