/*
 * Base for dialog fragments that fill the screen. On every resume it stretches the dialog window
 * to MATCH_PARENT in both directions. getTheme supplies a fixed style. Subclasses supply the
 * content.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.view.WindowManager
import com.alberix.huilaidian.merchant.R
import net.welvenia.android.uikit.BasicDialogFragment

abstract class FullScreenDialogFragment :BasicDialogFragment() {
    private fun initLayout(){
        // Every step is a null-safe call, so without a dialog or window nothing changes.
        val params = dialog?.window?.attributes
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }
    override fun onResume() {
        super.onResume()
        initLayout()
    }
    override fun getTheme(): Int {
        return R.style.ScreenShotDialogStyle
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
