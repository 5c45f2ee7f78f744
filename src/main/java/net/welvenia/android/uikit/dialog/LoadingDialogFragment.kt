/*
 * Shows a spinner and a message in the alert dialog theme. Both properties are read only in
 * onViewCreated, so they must be set before the view is created.
 */
package net.welvenia.android.uikit.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.R

/** A spinner with a message. With allowIntercept the user cannot cancel it with back or a touch outside. */
class LoadingDialogFragment : BasicDialogFragment() {
    var allowIntercept: Boolean = true
    var message: CharSequence = "请稍等"

    override fun getTheme(): Int = R.style.UiKit_AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uikit_dialog_loading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default of true makes the dialog non-cancelable; false lets back and outside touches
        // cancel it.
        isCancelable = !allowIntercept
        view.requireViewById<TextView>(R.id.uikit_loading_message).text = message
    }
}
