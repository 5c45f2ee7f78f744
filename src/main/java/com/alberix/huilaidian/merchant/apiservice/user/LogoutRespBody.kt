/*
 * Logout response body that declares no properties, so no body fields are kept.
 */
package com.alberix.huilaidian.merchant.apiservice.user

class LogoutRespBody()
