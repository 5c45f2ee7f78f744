/*
 * Click handler, used as a (View) -> Unit, that opens AskWxPubDialogFragment only when the WeChat
 * package ("com.tencent.mm") can be launched, and otherwise shows a toast asking the user to
 * install it.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.content.Intent
import android.view.View
import com.alberix.huilaidian.merchant.dialogs.AskWxPubDialogFragment
import com.alberix.huilaidian.merchant.utils.show
import net.welvenia.android.uikit.toast

internal class WithdrawFragmentUpdateByAppUserInfo1(
    private val withdrawFragment: WithdrawFragment
) : (View) -> Unit {
    override fun invoke(view: View) {//表示从withdrawFragment.requireContext()获取的Context中获取一个用于启动"com.tencent.mm"包的Intent对象
        // An exception from the package lookup is treated like a missing app, so the user gets the
        // toast instead of a crash.
        val intent: Intent? = try {
            withdrawFragment.requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
        } catch (e: Exception) {
            null
        }
        if (intent == null) {
            withdrawFragment.toast("请先安装微信")
            return
        }
        // The listener is bound to the same fragment before show, so it is in place as soon as the
        // dialog appears.
        AskWxPubDialogFragment().apply {
            onStarListener = WithdrawFragmentStarListener(withdrawFragment)
        }.show(withdrawFragment)
    }
}
