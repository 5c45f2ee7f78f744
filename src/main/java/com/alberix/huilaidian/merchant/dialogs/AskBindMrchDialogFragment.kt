/*
 * Shows a dialog saying no merchant is bound and offering to bind one. The positive button
 * dismisses the dialog and then navigates from home to the merchant binding screen through this
 * fragment's NavController. The negative button only dismisses it.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.view.View

import androidx.navigation.fragment.findNavController

import com.alberix.huilaidian.merchant.R

import net.welvenia.android.uikit.dialog.AlertDialogFragment

class AskBindMrchDialogFragment:AlertDialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("无绑定商户")
        setPositiveButton("去绑定") { dialog, _ ->
            dialog.dismiss()
            findNavController().navigate(R.id.action_home_to_mrchBindFragment)
        }
        setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
    }
}
