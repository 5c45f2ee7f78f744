/*
 * Relative endpoint path string for querying the user's real-name verification record.
 */
package com.alberix.huilaidian.merchant.apiservice.verified

const val REAL_NAME_VERIFIED_URL = "userAuthInfo" //查询实名认证信息
