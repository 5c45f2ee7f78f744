package com.alberix.huilaidian.merchant.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Joins the texts; each agreement text is coloured, underlined and calls its clickListener when
 * tapped (the TextView needs LinkMovementMethod).
 */
fun buildSubsectionForAgreement(vararg texts: SubsectionText): CharSequence = SpannableStringBuilder().apply {
    texts.forEach { text ->
        val start = length
        append(text.desc)
        if (text.isAgreementText) {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = text.clickListener()

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = text.agreementTextColor
                    ds.isUnderlineText = true
                }
            }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
