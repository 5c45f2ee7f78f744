// Stand-in for the face SDK's intro screen (com.junyufr): says whose face will be taken and starts on a tap.
package com.junyufr.sdk.live.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class LiveFirstFragment : Fragment() {
    private var nameMessage: CharSequence? = null
    private var nameView: TextView? = null
    private var onStart: () -> Unit = {}

    fun setNameMessage(message: CharSequence) {
        nameMessage = message
        nameView?.text = message
    }

    fun setOnStartClickedListener(listener: () -> Unit) {
        onStart = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = nameMessage }.also { nameView = it })
            addView(Button(context).apply {
                text = "开始拍摄"
                setOnClickListener { onStart.invoke() }
            })
        }
    }

    override fun onDestroyView() {
        nameView = null
        super.onDestroyView()
    }
}
