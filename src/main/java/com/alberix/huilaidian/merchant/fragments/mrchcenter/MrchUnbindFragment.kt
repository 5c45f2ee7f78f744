/*
 * Shows a merchant unbind page in a web view and turns the page's unbind request into a native
 * view-model call. onCreate reads the merchant number and URL, onNativeRequestLoading starts the
 * unbind, and onViewCreated observes the result. On success the screen reports back, tracks the
 * event and leaves. On failure it shows the message in a dialog.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.observe
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragment
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.isOpenedFromUni
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.utils.trackEvent
import org.json.JSONObject

class MrchUnbindFragment : WebViewFragment() {

    /**
     * Built from this fragment's own viewModelStore, so the unbind state is tied to this fragment
     * rather than to the activity or graph.
     */
    private val viewModel by createViewModelLazy(MrchUnbindViewModel::class, { viewModelStore }, null)

    /**
     * Stays null until onCreate; while null, "" is sent to unbindMrch and uniBackSuccess.
     */
    private var mMrchNo : String? = null

    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        if (isOpenedFromUni()) requireActivity().finish() else findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMrchNo = requireArguments().getString("mrchNo")
        // An "args" JSON overrides the plain mrchNo and copies its url into the arguments, where
        // isFromUnbindPage reads it; getString throws JSONException if either key is absent.
        requireArguments().getString("args")?.apply {
            val jsonObj = JSONObject(this)
            mMrchNo = jsonObj.getString("mrchNo")
            requireArguments().putString("url", jsonObj.getString("url"))
        }
    }

    // Intercepts the page's unbind request and handles it natively
    override fun onNativeRequestLoading(view: WebView?, uri: Uri): Boolean {
        val path = uri.path
        val action = uri.getQueryParameter("action")
        val remark = uri.getQueryParameter("remark")
        // Matching requests return true even when the host check fails, so they never reach the
        // superclass handler.
        if (path != null && path.contains("mrchcenter") && action == "unbind") {
            if (isFromUnbindPage(view)) {
                viewModel.unbindMrch(mMrchNo ?: "", remark)
            }
            return true
        }
        return super.onNativeRequestLoading(view, uri)
    }

    private fun isFromUnbindPage(view: WebView?): Boolean {
        val expectedHost = arguments?.getString("url")?.let { Uri.parse(it).host } ?: return false
        val currentHost = view?.url?.let { Uri.parse(it).host } ?: return false
        return currentHost.equals(expectedHost, ignoreCase = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.unbindResult.observe(viewLifecycleOwner) { (successed, msg) ->
            if (successed) {
                runOnApp().uniAppSdk?.let {
                    it.uniBackSuccess {
                        put("mrchNo", mMrchNo ?: "")
                    }
                }
                trackEvent("unbindMerchantEvent") {
                    put("merchant_id", mMrchNo)
                }
                try {
                    XLog.d("橙宝：开始退出")
                    if (isOpenedFromUni()) requireActivity().finish() else {
                        // On the app's own routes the merchant tab lists the merchants again.
                        val mainViewModel by navGraphViewModels<MainViewModel>(R.id.main_graph)
                        // The view model is scoped to main_graph and shared with that graph's
                        // screens; the flag is set before popping, so it is already true when
                        // mainMrchFragment shows.
                        mainViewModel.mrchInfoListRefresh.value = true
                        // The false argument keeps mainMrchFragment on the stack and removes only
                        // the destinations above it.
                        findNavController().popBackStack(R.id.mainMrchFragment, false)
                    }
                } catch (e : Exception) {
                    XLog.d("橙宝：防止崩溃")
                } finally {
                    XLog.d("橙宝：防止崩溃执行完毕")
                }
            } else {
                popConfirmDialog(dialogMessage = msg)
            }
        }
    }
}
