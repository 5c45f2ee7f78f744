/*
 * Shows a consent prompt. Each button dismisses the dialog before calling its action, and both
 * actions do nothing until a listener is set.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import net.welvenia.android.uikit.dialog.AlertDialogFragment

/**
 * Asks consent before personal information is collected. The default message is about face
 * information; callers may replace it with setMessage. Only the buttons close it.
 */
class PersonInfoAuthDialog : AlertDialogFragment() {

    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    init {
        setTitle("温馨提示")
        // FROM_HTML_MODE_LEGACY renders the br breaks and the black bold span around the collected
        // item.
        setMessage(
            HtmlCompat.fromHtml(
                "尊敬的商户，您好。<br/><br/>为完成身份核验，我们需要收集您的" +
                        "<font color=\"#000000\"><strong>人脸信息或上半身正脸照</strong></font>，授权后，如需撤销，可在[设置 - 隐私管理]中撤销授权。<br/><br/>" +
                        "如您拒绝，将导致本功能无法实现，但不影响您使用本产品（或服务）的基本业务功能。<br/><br/>" +
                        "点击同意则默认知晓本业务功能收集上述个人信息，并同意对其的收集、使用行为。",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        // Dismiss runs before the action, so the dialog is already closing whatever the action
        // does.
        setNegativeButton("不同意") { _, _ ->
            dismiss()
            onCancel()
        }
        setPositiveButton("同意") { _, _ ->
            dismiss()
            onConfirm()
        }
    }

    /**
     * A later call replaces the earlier listener; only one is kept.
     */
    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off cancelling by back press and outside taps.
        isCancelable = false
    }
}
