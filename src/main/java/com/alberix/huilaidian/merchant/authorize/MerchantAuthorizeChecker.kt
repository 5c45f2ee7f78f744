/*
 * Extension functions on MrchInfo give a merchant authorization type "2" when isGuoTong() is true
 * and "1" otherwise. Each support check passes that type to AuthorizeManager.
 */
package com.alberix.huilaidian.merchant.authorize

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

fun MrchInfo.authorizeType(): String {
    return if (isGuoTong()) "2" else "1"
}

fun MrchInfo.supportMrchPhoneChange(): Boolean {
    return AuthorizeManager.canModifyCrpPhone(authorizeType())
}

fun MrchInfo.supportMrchStatusSync(): Boolean {
    // This check depends only on the type, not on stored flags, so it is false for type "2".
    return AuthorizeManager.isNotGuoTongType(authorizeType())
}

fun MrchInfo.supportSettleCardChange(): Boolean {
    return AuthorizeManager.canChangeSettleCardByType(authorizeType())
}

fun MrchInfo.supportSettleTypeChange(): Boolean {
    return AuthorizeManager.canModifySettle(authorizeType())
}
