/*
 * Adds extra vertical space after each line break in styled text. It does this by covering every
 * newline character with an image span whose drawable is one pixel wide and as tall as the wanted
 * gap.
 */
package com.alberix.huilaidian.merchant.dialogs.listfilter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import androidx.core.content.ContextCompat

import com.alberix.huilaidian.merchant.R

 /**
  * Mutates and returns the same builder. Text with no newline comes back untouched.
  */
 fun Context.setParagraphSpacing(content: SpannableStringBuilder, fontSize: Int, paragraphSpace: Int): SpannableStringBuilder {
    if(!content.contains("\n")) {
        return content
    }
    var position = content.indexOf("\n")
    val positions = mutableListOf<Int>()
    positions.add(position)
    while (position != -1) {
        position = content.indexOf("\n", position+1)
        if( position != -1 ) {
            positions.add(position)
        }
    }
    // Height is (fontSize + paragraphSpace) times screen density, so 14 + 10 at density 2 gives 48
    // pixels. If the drawable can't be loaded, no spans are set.
    ContextCompat.getDrawable(this, R.drawable.paragraph_space)?.let { drawable ->
        drawable.setBounds(0, 0, 1, ((fontSize + paragraphSpace) * this.resources.displayMetrics.density).toInt())
        positions.forEach { pos ->
            content.setSpan(ImageSpan(drawable), 0+pos, 0+pos+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return content
}
