/*
 * Relative endpoint name for the modifyPassword call; unlike MODIFY_PWD_URL, it has no .json
 * suffix.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val MODIFY_PASSWORD_URL = "modifyPassword"
