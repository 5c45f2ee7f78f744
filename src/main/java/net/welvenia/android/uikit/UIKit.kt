package net.welvenia.android.uikit

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
    ToastUtils.showWithContext(this, msg, duration)

/** Does nothing once the fragment is detached. */
fun Fragment.toast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    context?.toast(msg, duration)
}

infix fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)

/** dp to px with the system density, rounded. */
fun Int.getDpInt(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
