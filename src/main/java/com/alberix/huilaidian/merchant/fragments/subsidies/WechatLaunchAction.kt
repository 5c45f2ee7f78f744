/*
 * Launches an external app from the handler's fragment, or shows a toast asking the user to
 * install it when no launch intent is found. Before launching, it copies a fixed name to the
 * clipboard and shows a long toast, then sets resumeFromStar on the fragment.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import net.welvenia.android.uikit.toast

internal class WechatLaunchAction(
    private val handler: WithdrawClickHandler,
) : () -> Unit {
    override fun invoke() {
        // Any exception from requireContext or the package lookup is handled the same way as an
        // app that is not installed.
        val intent = try {
            handler.fragment.requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
        } catch (e: Exception) {
            null
        }
        if (intent == null) {
            handler.fragment.toast("请先安装微信")
        } else {
            // 将公众号名称复制到剪切板
            val clipboard =
                handler.fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip: ClipData = ClipData.newPlainText("Text", "橙宝商户通商家助手")
            // If the clipboard service is null, the copy is skipped and the launch still goes
            // ahead.
            clipboard?.setPrimaryClip(clip)
            handler.fragment.toast("已将公众号“橙宝商户通商家助手”复制到剪切板", Toast.LENGTH_LONG)
            handler.fragment.requireContext().startActivity(intent)
            handler.fragment.resumeFromStar = true
        }
    }
}
