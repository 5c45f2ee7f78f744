package net.welvenia.android.uikit

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment

/** Base of the kit's dialogs: shown from a fragment, with a plain dismiss callback. */
open class BasicDialogFragment : AppCompatDialogFragment() {
    private var dismissListener: (() -> Unit)? = null

    /** Shows in the fragment's child manager, so the dialog goes away with the fragment. */
    fun show(fragment: Fragment) {
        show(fragment.childFragmentManager, javaClass.name)
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
