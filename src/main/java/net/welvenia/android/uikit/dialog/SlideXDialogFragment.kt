package net.welvenia.android.uikit.dialog

import android.view.Gravity
import android.view.ViewGroup
import net.welvenia.android.uikit.R

/** An [AlertDialogFragment] that slides in from the right edge and fills the screen's height. */
open class SlideXDialogFragment : AlertDialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.END)
            setLayout((resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.UiKit_SlideXAnimation)
        }
        view?.let { root -> root.layoutParams?.let { it.height = ViewGroup.LayoutParams.MATCH_PARENT; root.layoutParams = it } }
    }
}
