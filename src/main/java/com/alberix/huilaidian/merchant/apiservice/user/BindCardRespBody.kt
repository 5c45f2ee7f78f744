/*
 * Empty payload type for the bind card response; it declares no fields.
 */
package com.alberix.huilaidian.merchant.apiservice.user

class BindCardRespBody
