package com.alberix.huilaidian.merchant.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.alberix.huilaidian.merchant.activities.WebViewActivity

/**
 * Joins the texts. Agreement texts are coloured, underlined and clickable: a tap runs their
 * clickListener and opens agreementUrl when one is set. The TextView needs LinkMovementMethod.
 */
fun buildSubsectionForAgreement(vararg texts: SubsectionText): CharSequence = SpannableStringBuilder().apply {
    texts.forEach { text ->
        val start = length
        append(text.desc)
        if (!text.isAgreementText) return@forEach
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                text.clickListener()
                text.agreementUrl?.let { WebViewActivity.startWithUrl(widget.context, it) }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = text.agreementTextColor
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
