/*
 * Endpoint file name for the modify_pwd password change call, including the .json suffix.
 */
package com.alberix.huilaidian.merchant.apiservice.user

const val MODIFY_PWD_URL = "modify_pwd.json"
