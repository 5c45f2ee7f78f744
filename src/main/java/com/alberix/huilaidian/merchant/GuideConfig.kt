/*
 * Builds per-user storage keys for the guide screens by appending the current user's usrNo to
 * fixed prefixes, and holds the privacy and agreement page URLs.
 */
package com.alberix.huilaidian.merchant

object GuideConfig {

    fun getCenterGuideKey1() = "KEY_MRCH_CENTER_GUIDE-1-${getAppUserInfoOrEmpty().usrNo}"

    fun getCenterGuideKey2() = "KEY_MRCH_CENTER_GUIDE-2-${getAppUserInfoOrEmpty().usrNo}"

    fun getDetailGuideKey() = "KEY_MRCH_DETAIL_GUIDE${getAppUserInfoOrEmpty().usrNo}"

    val privacyUrl = "https://i.payapp.example/privacy.html"

    val agreementUrl = "https://i.payapp.example/agreement.html"
}
