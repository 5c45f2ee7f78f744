package net.welvenia.android.uikit.form

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import net.welvenia.android.uikit.R

/**
 * An input row that can also send a verification code: after [initVerifyCodeButton] a "获取验证码"
 * button shows, and [timeDown] disables it for 60 s with a countdown. XML as [UIKitFormItemInput].
 */
class UIKitFormTextVerifyCode @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UIKitFormInputLayout(context, attrs, defStyleAttr) {
    private val codeButton: TextView = requireViewById(R.id.uikit_form_code_button)
    private var timer: CountDownTimer? = null

    var text: CharSequence?
        @JvmName("text") get() = editText.text
        @JvmName("text") set(value) {
            setText(value)
        }

    /**
     * Shows the send button. A tap runs [beforeSend] (no code is asked for when it returns
     * false), then [onSend]; with [autoTimeDown] the countdown starts at once, otherwise the
     * caller starts it with [timeDown] once the code was sent.
     */
    fun initVerifyCodeButton(
        beforeSend: (() -> Boolean)? = null,
        autoTimeDown: Boolean = true,
        onSend: (UIKitFormTextVerifyCode) -> Unit
    ) {
        codeButton.visibility = View.VISIBLE
        codeButton.setOnClickListener {
            if (beforeSend?.invoke() == false) return@setOnClickListener
            if (autoTimeDown) timeDown()
            onSend(this)
        }
    }

    /** Disables the send button for 60 s, showing the seconds left, then re-enables it. */
    fun timeDown() {
        timer?.cancel()
        codeButton.isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                codeButton.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                codeButton.isEnabled = true
                codeButton.text = "获取验证码"
            }
        }.start()
    }

    /** A countdown still running is stopped and the button is usable again. */
    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer?.onFinish()
        timer = null
        super.onDetachedFromWindow()
    }
}
