/*
 * Closes the voice tip popup and, when mmkv returns a store, saves KEY_NEGLECT_PAYMENT_NOTICE_TIPS
 * as true.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.widget.VoiceTipPopupWindow

internal class VoiceTipDismissAction(
    private val window: VoiceTipPopupWindow
): () -> Unit {
    override fun invoke() {
        window.dismiss()
        val editor = mmkv()?.edit()
        editor?.putBoolean("KEY_NEGLECT_PAYMENT_NOTICE_TIPS", true)
        editor?.apply()
    }
}
