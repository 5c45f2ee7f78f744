/*
 * Request body carrying only regId, which stays null unless set.
 */
package com.alberix.huilaidian.merchant.apiservice

data class ModifyRegIdParams(var regId: String? = null)
