/*
 * Theme-info response type that binds NewPublicResp's type argument to ThemeInfoBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class ThemeInfoResp : NewPublicResp<ThemeInfoBody>()
