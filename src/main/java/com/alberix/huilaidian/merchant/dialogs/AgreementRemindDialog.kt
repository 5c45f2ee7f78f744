/*
 * Shows a notice dialog that cannot be cancelled and reports the user's choice to the listener:
 * true for agree, false for disagree. Its message is built from text segments, and some segments
 * are coloured and open a URL in a web page when tapped. setDescTexts and setButtons only store
 * state that onViewCreated applies, so they must be called before the view is created.
 * setTitleText also updates a title that is already shown.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.WebViewActivity
import com.alberix.huilaidian.merchant.dialogs.listfilter.setParagraphSpacing

import net.welvenia.android.uikit.dialog.AlertDialogFragment

/**
 * 重要信息提示框
 */
class AgreementRemindDialog : AlertDialogFragment() {

    /**
     * 显示内容
     */
    private var message: SpannableStringBuilder? = null

    /**
     * 按钮文案
     */
    private var negativeText: String? = null
    private var positiveText: String? = null
    private var listener: (Boolean) -> Unit = {}
    private var titleText: CharSequence? = null

    /**
     * Joins all segment texts, then gives each clickable segment a character range whose start is
     * the summed length of the segments before it; e.g. "Read ", "terms" (clickable), " now" build
     * "Read terms now" and give "terms" the range 5 to 10.
     */
    fun setDescTexts(vararg descTextList: TextSegment) {
        val builder = SpannableStringBuilder()
        descTextList.forEach {
            builder.append(it.desc)
        }
        val arrayList = ArrayList<TextSegment>()
        descTextList.forEach {
            if (it.clickable) {
                arrayList.add(it)
            }
        }
        arrayList.forEach {
            // TextSegment does not override equals, so indexOf matches this exact instance.
            val start = descTextList.indexOf(it)
            var textLength = 0
            for ((i, textSegment) in descTextList.withIndex()) {
                if (i < start) textLength += textSegment.desc.length
            }
            val end = textLength + it.desc.length
            builder.setSpan(it.url?.let { url -> UrlSpan(url) }, textLength, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(it.color), textLength, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        message = builder
    }

    /**
     * Passing null for either text leaves that button out, because onViewCreated only adds buttons
     * whose text is non-null.
     */
    fun setButtons(negativeText: String? = "不同意", positiveText: String? = "同意", listener: (Boolean) -> Unit) {
        this.negativeText = negativeText
        this.positiveText = positiveText
        this.listener = listener
    }

    fun setTitleText(title: CharSequence) {
        this.titleText = title
        view?.let {
            it.findViewById<TextView>(R.id.tvTitle)?.let { tvTitle ->
                tvTitle.visibility = View.VISIBLE
                tvTitle.typeface = Typeface.DEFAULT_BOLD
                tvTitle.text = titleText
            }
        }
    }

    /**
     * 设置了自定义布局时优先取其中的 tvMsg，否则取默认的消息控件
     */
    private fun findMessageView(view: View): TextView {
        // Reads the parent class's mCustomViewId field by reflection to tell whether a custom
        // layout was set, and resets its accessibility afterwards.
        val cls = javaClass.superclass?.getDeclaredField("mCustomViewId")
        cls?.isAccessible = true
        var msgView: TextView? = null
        if (cls?.get(this) != null) {
            val view = view.findViewById<FrameLayout>(R.id.customLayout)
            // Only the first child of customLayout is searched for tvMsg; if it is missing, the
            // default message view is used.
            msgView = if (view.childCount > 0) {
                view.getChildAt(0).findViewById(com.chengshipay.chengbao.R.id.tvMsg)
            } else null
        }
        if (msgView == null) {
            msgView = view.findViewById(com.chengshipay.chengbao.R.id.tvMessage)
        }
        cls?.isAccessible = false
        return msgView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog can then be closed only through its buttons.
        isCancelable = false
        view.findViewById<TextView>(R.id.tvTitle).apply {
            visibility = View.VISIBLE
            typeface = Typeface.DEFAULT_BOLD
            // An empty or unset title falls back to the default heading, which is also stored back
            // into titleText.
            if (titleText.isNullOrEmpty()) {
                titleText = "温馨提示"
            }
            text = titleText
        }
        val tvMessage = findMessageView(view)
        message?.let { msg ->
            requireContext().setParagraphSpacing(msg, 8, 0)
            tvMessage.visibility = View.VISIBLE
            tvMessage.gravity = Gravity.START
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.text = msg
        }
        // Each button dismisses the dialog before calling the listener.
        this.negativeText?.let {
            setNegativeButton(it) { _, _ ->
                dismiss()
                listener(false)
            }
        }
        this.positiveText?.let {
            setPositiveButton(it) { _, _ ->
                dismiss()
                listener(true)
            }
        }
    }

    /**
     * 点击后在网页中打开链接
     */
    class UrlSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.startWithUrl(widget.context, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the underline that the base ClickableSpan drawing turns on.
            ds.isUnderlineText = false
        }
    }

    /**
     * Declared inner, so a segment can only be created through a dialog instance.
     */
    inner class TextSegment(
        val desc: String,
        val clickable: Boolean = false,
        val color: Int = Color.parseColor("#FF8A30"),
        val url: String? = null
    )
}
