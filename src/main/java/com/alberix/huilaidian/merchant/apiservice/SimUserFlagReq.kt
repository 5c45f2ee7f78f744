/*
 * Request envelope with a nullable Any parameter, so any value or none fits.
 */
package com.alberix.huilaidian.merchant.apiservice

class SimUserFlagReq : NewPublicReq<Any?>()
