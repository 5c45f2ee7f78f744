/*
 * Body for the password reset response, which declares no properties.
 */
package com.alberix.huilaidian.merchant.apiservice.user

class ResetPasswordRspBody {
}
