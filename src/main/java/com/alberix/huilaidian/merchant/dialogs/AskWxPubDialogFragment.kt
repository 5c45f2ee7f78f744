/*
 * Shows a dialog that asks the user to follow a public account in WeChat. One button opens an
 * embedded mini program through DCUniMPSDK. The positive button checks whether WeChat can be
 * launched, copies the account name to the clipboard, starts WeChat and then calls onStarListener.
 * The cancel button only dismisses.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import io.dcloud.feature.sdk.DCUniMPSDK
import kotlinx.android.synthetic.main.dialog_ask_wxpub_layout.*
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.toast

class AskWxPubDialogFragment : AlertDialogFragment(){

    /**
     * Runs only after WeChat has actually been started. The default does nothing, so callers must
     * assign it before the positive button is pressed.
     */
    var onStarListener:()->Unit={}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.dialog_ask_wxpub_layout)
        btnShowBindFlow.onClick {
            DCUniMPSDK.getInstance().openUniMP(requireContext(),"__UNI__APP_ID")
        }
        setNegativeButton("取消"){dlg,_->dlg.dismiss() }
        setPositiveButton("去关注"){dlg,_->

            dlg.dismiss()
            // A null launch intent and an exception during the package query both lead to the
            // install-WeChat toast.
            var intent:Intent? = null
            try {
                intent = requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
            }catch (e:Exception){
                // 查询失败时按未安装微信处理
            }
            if (intent==null){
                toast("请先安装微信")
            }else{
                val ctx = requireContext()
                //文本
                val cmb = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = ClipData.newPlainText("Text", "演示收款服务号")
                // The safe call skips the copy when no clipboard service is returned.
                cmb?.setPrimaryClip(clipData)
                toast("已将公众号“演示收款服务号”复制到剪切板",Toast.LENGTH_LONG)

                requireContext().startActivity(intent)
                onStarListener()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
