/*
 * Shows download progress for an update as a Lottie animation, with a percentage label that slides
 * along it. The dialog cannot be closed with the back key or by touching outside it. forceUpdate
 * decides which of two texts is visible. Tapping the non-forced text dismisses the dialog, marks
 * it confirmed and hands the tap to backgroundDownLoadListener. setProgress both redraws the view
 * and stores the value, so a progress set before the view exists is drawn once the view is
 * created.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick

class UpdateProgressDialogFragment(val updateVersionNo: String = "") : DialogFragment() {

    /**
     * Read only in onViewCreated, so it must be set before the dialog is displayed.
     */
    var forceUpdate = false
    private var progress = 0
    var isConfirmed = false
        private set

    /**
     * Returning true consumes back-key events, which blocks closing the dialog with back. Any
     * other key returns false and is passed on.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private fun updateProgressView(i: Int) {
        // Maps the 0–100 input to the 0–1 range that Lottie progress uses. For example, 40 gives
        // 0.4.
        val percent = i / 100f
        view?.findViewById<TextView>(R.id.progress_text)?.text =
                "${i}%" // 更新Text的内容
        // Posted so that both widths are measured after layout. The label shifts by (animation
        // width − text width) × percent, so with widths 500 and 60 at 40% it moves (500 − 60) ×
        // 0.4 = 176 px and stays inside the animation.
        view?.findViewById<LottieAnimationView>(R.id.progress_animation)?.post {
            view?.findViewById<TextView>(R.id.progress_text)?.translationX = // 更新Text的位置
                    ((view?.findViewById<LottieAnimationView>(R.id.progress_animation)?.width
                            ?: 0) - (view?.findViewById<TextView>(R.id.progress_text)?.width
                            ?: 0)) * percent
        }
        view?.findViewById<LottieAnimationView>(R.id.progress_animation)?.progress =
                percent // 更新Animation的进度
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_update_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = requireDialog()
        dialog.setOnKeyListener(BackKeyListener) // 禁用返回键
        dialog.setCanceledOnTouchOutside(false) // 按空白处不能取消动画
        updateProgressView(progress)
        if (forceUpdate) {
            requireView().findViewById<TextView>(R.id.no_force_update_text).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.force_update_text).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.no_force_update_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.force_update_text).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.no_force_update_text).onClick {
            dismiss()
            // isConfirmed becomes true after dismiss and just before the listener receives the
            // tapped view.
            isConfirmed = true
            backgroundDownLoadListener(it)
        }
    }

    var backgroundDownLoadListener: (View) -> Unit = {}

    fun setProgress(value: Int) {
        // Before the view exists, the safe calls inside updateProgressView do nothing. Storing the
        // value lets onViewCreated draw the latest progress.
        updateProgressView(value)
        progress = value
    }

    override fun getTheme(): Int {
        return R.style.UpdateProgressDialogStyle
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
