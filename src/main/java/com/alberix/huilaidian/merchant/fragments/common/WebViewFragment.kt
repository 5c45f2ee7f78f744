/*
 * Hosts a progress-bar WebView and sets up its page, toolbar title and optional privacy-revocation
 * strip from WebViewFragmentArgs in onViewCreated. Link clicks in both shouldOverrideUrlLoading
 * overloads go through webViewShouldOverrideUrlLoading, and a native-scheme start URL goes
 * straight to onNativeRequestLoading. This lets a subclass handle native links in one override.
 * Links carrying browser=true open in an external activity instead. Back presses walk the WebView
 * history before falling back to the base fragment.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.SubsectionText
import com.alberix.huilaidian.merchant.utils.buildSubsectionForAgreement
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.getDp
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import net.welvenia.android.uikit.ProgressWebView

/**
 * WebView 容器
 */
open class WebViewFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.web_view_fragment

    /**
     * When the WebView can go back, back navigates its history. Otherwise the base fragment's
     * handler runs with the same callback.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = { callback ->
        requireView().findViewById<ProgressWebView>(R.id.webView)
            ?.takeIf { it.canGoBack() }
            ?.let {
                requireView().findViewById<ProgressWebView>(R.id.webView)?.goBack()
            } ?: super.onBackPressed()?.invoke(callback)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = WebViewFragmentArgs.fromBundle(requireArguments())
        // requireArguments throws if the fragment has no arguments. A null title shows as empty
        // until onReceivedTitle supplies one.
        toolbar?.init { title = args.title ?: "" }

        if(args.isVoid) {
            requireView().findViewById<LinearLayout>(R.id.lineVoid).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.checkPrivacy).let {
                val subsection: Array<SubsectionText> = arrayOf(
                    SubsectionText("您当前已同意《橙宝商户通APP隐私政策》，如对隐私政策有任何意见、建议或疑问，可"),
                    SubsectionText("撤回授权", isAgreementText = true, clickListener = {
                        showVoidDialog()
                    }),
                    SubsectionText("."),
                )
                // Without LinkMovementMethod the clickable revoke span would not receive taps, and
                // the dialog could not open.
                it.movementMethod = LinkMovementMethod.getInstance()
                it.text = buildSubsectionForAgreement(*subsection)
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.lineVoid).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lineVoid).onClick {

            }
        }

        // Settings are applied before any URL is loaded below. LOAD_NO_CACHE makes each load skip
        // the cache and fetch from the network.
        requireView().findViewById<ProgressWebView>(R.id.webView)?.settings?.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        // Paint at 16dp, used only to measure the title's width against the dpInt limit in
        // onReceivedTitle.
        val paint = TextPaint().also {
            it.textSize = getDp(16f)
        }
        requireView().findViewById<ProgressWebView>(R.id.webView)?.webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    requireView().findViewById<ProgressWebView>(R.id.webView)
                        ?.updateProgressBar(newProgress)
                    super.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // A non-empty title from the arguments always wins over the page's own title.
                    // An empty result leaves the toolbar unchanged.
                    val s = if (args.title?.isNotEmpty() == true) args.title else title

                    //计算标题文字的宽度，适配当标题过长时用省略号
                    if(s == null || s.isEmpty()) {
                        return
                    }
                    val text = s
                    val rect = Rect().apply {
                        paint.getTextBounds(text, 0, text.length, this)
                    }
                    val dpInt = 200.getDpInt()
                    if (rect.width() > dpInt) {
                        // Keeps characters in proportion to the overflow. For example, with dpInt
                        // 300 and a 40-character title measuring 600, index is 40*300/600 = 20,
                        // giving 20 characters plus "...".
                        val index = (text.length * (dpInt * 1.0f / rect.width())).toInt()
                        toolbar?.title = "${text.substring(0, index)}..."
                    } else {
                        toolbar?.title = s
                    }

                }
            }

        requireView().findViewById<ProgressWebView>(R.id.webView)?.webViewClient =
            object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val uri = request?.url
                    // Returning true stops the WebView from loading the URL itself. Native links
                    // and browser=true links are claimed this way.
                    if ( webViewShouldOverrideUrlLoading( view, uri ) ) {
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // API levels below 24 call only this String overload, so it parses the URL and
                // shares the same decision.
                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val uri = url?.run { Uri.parse(url) }
                    if ( webViewShouldOverrideUrlLoading( view, uri ) ) {
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

        // 在 loadUrl 前先进行一次 native 请求分发处理
        val uri = Uri.parse( args.url )
        // A native-scheme start URL is never passed to loadUrl, and the return value of
        // onNativeRequestLoading is not used here.
        when(uri.scheme) {
            "native" -> {
                onNativeRequestLoading( requireView().findViewById<ProgressWebView>( R.id.webView ), uri )
            }
            else -> {
                requireView().findViewById<ProgressWebView>(R.id.webView)?.loadUrl(args.url)
            }
        }

        args.taEvent?.trackEvent()
    }

    /**
     *  根据url中是否包含 browser=true 进行区别处理
     */
    private fun webViewShouldOverrideUrlLoading(view: WebView?, uri: Uri?): Boolean {
        var isIntercept: Boolean = false
        //统一处理自定义 native 请求
        XLog.i("url == $uri")
        // The null-safe equals makes a null uri compare false, so the !! below runs only after the
        // scheme matched.
        if (uri?.scheme.equals("native")) {
            XLog.i("url == $uri , 识别到自定义 native 链接")
            return onNativeRequestLoading(view, uri!!)
        }

        // A null uri or a missing parameter counts as false, so those links stay in the WebView.
        if (uri?.getBooleanQueryParameter("browser", false) ?: false) {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            isIntercept = true
        }
        return isIntercept
    }

    /**
     * Confirming clears the stored agreement flag and records an event. It then clears view-model
     * cache for the main graph, returns to login and finishes the activity. Cancel passes no
     * listener.
     */
    private fun showVoidDialog() {
        popConfirmAndCancelDialog(
            dialogTitle = "温馨提示",
            dialogMessage = "撤回授权同意后，我们后续将无法为您提供服务，并且不再处理您的个人信息，" +
                    "但不影响撤回前基于授权按同意的个人信息处理。\n\n" +
                    "请确认，是否要撤回《橙宝商户通APP隐私协议》的授权。",
            messageGravity = Gravity.START,
            confirmText = "撤回授权",
            cancelText = "继续授权",
            onConfirmListener = {
                mmkv()?.putBoolean("login_agreement", false)
                ("revokePrivacyVersionEvent").trackEvent()
                clearViewModelCache(R.id.main_graph)
                checkOutToLogin(this, false)
                requireActivity().finish()
            },
        )
    }

    /**
     * WebView 中自定义的 native:// 链接点击事件
     *
     * @param uri (native://) 点击链接数据
     * @return 是否拦截
     */
    open fun onNativeRequestLoading(view: WebView? , uri: Uri ) : Boolean {
        // Returning false lets shouldOverrideUrlLoading fall through to the WebView's default
        // handling of the native link. A subclass returns true once it has handled the link.
        return false
    }
}
