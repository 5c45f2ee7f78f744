/*
 * Shows a message's detail page in the shared web view. Once the view exists, it records a view
 * event and sends a read receipt for the message id given in the arguments. Links the page tries
 * to load are sent to native screens when the navigation graph has a deep link for them.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MessageViewModel

class MsgDetailWebFragment : WebViewFragment() {
    // The view model is scoped to this fragment's own ViewModelStore
    private val viewModel: MessageViewModel by createViewModelLazy(
        MessageViewModel::class,
        { (this as ViewModelStoreOwner).viewModelStore },
        null
    )

    override fun onNativeRequestLoading(view: WebView?, uri: Uri): Boolean {
        // Returns whether the graph has a matching deep link. When it does, the detail page is
        // popped first, so the target replaces it instead of stacking on top of it.
        val navController = findNavController()
        val canHandle = navController.graph.hasDeepLink(uri)
        if (canHandle) {
            navController.popBackStack()
            navController.navigate(uri)
        }
        return canHandle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val usrMsgId: String? = arguments?.getString(KEY_USR_MSG_ID)
        val usrNo = getAppUserInfoOrEmpty().usrNo
        trackEvent("msgInfoView")
        // A missing or empty id skips the receipt, but the view event above is still tracked.
        if (usrMsgId.isNullOrEmpty()) {
            return
        }
        viewModel.msgReceipt(usrNo, usrMsgId)
    }

    companion object {
        const val KEY_USR_MSG_ID = "usrMsgId"
    }
}
