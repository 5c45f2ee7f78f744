/*
 * Shows toasts from any thread. A context is taken from the caller, or from the one stored by
 * init, and the toast is built and shown on the main looper. The icon variant builds its own
 * centred layout with a background, placing the icon above white text.
 */
package net.welvenia.android.uikit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes

object ToastUtils {
    /**
     * Holds only the application context taken in init, so no activity is kept alive by this
     * object.
     */
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Empty messages are skipped; calls from other threads are posted to the main thread. */
    fun showWithContext(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        // Prefers the caller's application context. With no caller context it uses the one from
        // init, and with neither, nothing is shown.
        val ctx = context?.applicationContext ?: context ?: appContext ?: return
        if (msg.isNullOrEmpty()) return
        onMain { Toast.makeText(ctx, msg, duration).show() }
    }

    /** A centred toast with the icon above the message. */
    fun showWithContext(context: Context?, @DrawableRes icon: Int, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        // Unlike the text-only variant, this one does not skip an empty message.
        val ctx = context?.applicationContext ?: context ?: appContext ?: return
        onMain {
            val content = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(24.getDpInt(), 16.getDpInt(), 24.getDpInt(), 16.getDpInt())
                setBackgroundResource(R.drawable.uikit_bg_toast)
                addView(TextView(ctx).apply {
                    text = msg
                    setTextColor(android.graphics.Color.WHITE)
                    setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
                    compoundDrawablePadding = 8.getDpInt()
                    gravity = Gravity.CENTER
                })
            }
            // Setting a custom toast view is deprecated in the platform API; the suppression
            // covers the view setter used below.
            @Suppress("DEPRECATION")
            Toast(ctx).apply {
                view = content
                this.duration = duration
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }

    private fun onMain(block: () -> Unit) {
        // On the main thread the block runs at once. From other threads it is posted to the main
        // handler, which is created lazily.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
