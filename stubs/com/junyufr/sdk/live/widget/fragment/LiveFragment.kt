// Stand-in for the face SDK's live-check screen (com.junyufr). It shows the actions asked for and, when the user
// has done them and taps the button, takes a JPEG with the camera and hands its bytes to the callback. It runs only
// after JYManager has verified a licence; otherwise it reports ERROR_NO_LICENCE.
package com.junyufr.sdk.live.widget.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.junyufr.sdk.live.LiveManager
import com.junyufr.sdk.live.enums.ActionType
import com.junyufr.sdk.live.widget.bean.Action
import com.jyface.so.JYManager

class LiveFragment : Fragment() {

    interface LiveCallback {
        fun allActionComplete(data: ByteArray)

        fun stopByError(errorCode: Int)
    }

    var stopWhenWrong = true
    private var timeOutSecond = 0
    private var callback: LiveCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeOut = Runnable { fail(ERROR_TIME_OUT) }

    fun setTimeOutSecond(second: Int) {
        timeOutSecond = second
    }

    fun setCallback(callback: LiveCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val tips = requireArguments().getStringArray("actions").orEmpty()
            .mapIndexed { i, name -> "${i + 1}. ${ActionType.valueOf(name).tip}" }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = tips.joinToString("\n") })
            addView(Button(context).apply {
                text = "完成"
                setOnClickListener { capture() }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!JYManager.licensed) {
            fail(ERROR_NO_LICENCE)
            return
        }
        // 0 (or less) means no time limit.
        if (timeOutSecond > 0) handler.postDelayed(timeOut, timeOutSecond * 1000L)
    }

    override fun onDestroyView() {
        handler.removeCallbacks(timeOut)
        super.onDestroyView()
    }

    private fun capture() {
        if (!JYManager.licensed) return fail(ERROR_NO_LICENCE)
        handler.removeCallbacks(timeOut)
        val camera = try {
            LiveManager.getInstance().openCamera()
        } catch (e: RuntimeException) {
            return fail(ERROR_CAMERA)
        }
        camera.takePicture(null, null) { data, _ ->
            LiveManager.getInstance().release()
            if (data == null) fail(ERROR_CAMERA) else callback?.allActionComplete(data)
        }
    }

    private fun fail(code: Int) {
        view?.isEnabled = false
        callback?.stopByError(code)
    }

    companion object {
        const val ERROR_NO_LICENCE = 1
        const val ERROR_CAMERA = 2
        const val ERROR_TIME_OUT = 3

        fun newInstance(vararg actions: Action): LiveFragment = LiveFragment().apply {
            arguments = Bundle().apply { putStringArray("actions", actions.map { it.type.name }.toTypedArray()) }
        }
    }
}
