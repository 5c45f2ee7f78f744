package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

import com.alberix.huilaidian.merchant.R

import net.welvenia.android.uikit.dialog.AlertDialogFragment

/**
 * Asks for a device alias in etAlias; tvBadReason tells why an alias is refused. The positive
 * button's listener checks and submits the text itself.
 */
class DevAliasInputDialogFragment : AlertDialogFragment() {

    private var defaultText: CharSequence? = null

    private var textChangedListener: ((Editable?) -> Unit)? = null

    fun setDefaultText(text: CharSequence?) {
        defaultText = text
        view?.findViewById<EditText>(R.id.etAlias)?.setText(text)
    }

    fun setTextChangedListener(listener: (Editable?) -> Unit) {
        textChangedListener = listener
    }

    init {
        setTitle("设置设备别名")
        setCustomView(R.layout.dialog_dev_alias_input)
        setNegativeButton("取消") { _, _ -> dismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvBadReason).text = "设备别名需为2-25个字符"
        view.findViewById<EditText>(R.id.etAlias).apply {
            setText(defaultText)
            setSelection(text.length)
            doAfterTextChanged { textChangedListener?.invoke(it) }
        }
        // An empty positive text stands for the plain "确定".
        if (view.findViewById<TextView>(net.welvenia.android.uikit.R.id.uikit_alert_positive).text.isNullOrEmpty()) {
            setPositiveButtonText("确定")
        }
    }
}
