/*
 * Logout payload with no properties of its own to send.
 */
package com.alberix.huilaidian.merchant.apiservice.user

class LogoutReqParam()
