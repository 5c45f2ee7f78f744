/*
 * Shows a non-cancelable dialog that prompts the merchant to complete WeChat authorization,
 * configured entirely from showParam, which must be assigned before the view is created.
 * onViewCreated turns the show type and the auth origin into texts, visible sections and the
 * action button's behavior. That button may open a guide page, close the dialog, or request
 * storage permission and then run saveQrCode. saveQrCode captures the on-screen QR image, saves it
 * and hands off to openWeChat. The permissions helper is attached in onCreate, so it is ready
 * before any click can reach it.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.cos.CosConfigStore
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.WebViewActivity
import com.alberix.huilaidian.merchant.apiservice.wxauth.ApplyShowRspParam
import com.alberix.huilaidian.merchant.apiservice.wxauth.IApplyShowType
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.utils.getViewBitmap
import com.alberix.huilaidian.merchant.utils.saveImage
import com.alberix.huilaidian.merchant.utils.trackEvent

import net.seldalix.android.cosext.loadCos
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.onClick
import net.welvenia.android.uikit.toast
import net.welvenia.android.uikit.button.UIKitCommonButton

class WxAuthApplyDialogFragment : BasicDialogFragment() {
    /**
     * Read only in onViewCreated, so assigning it after the view exists changes nothing; when
     * null, the inflated layout is left as is and no click listeners are set.
     */
    var showParam: ApplyShowRspParam? = null
    /**
     * Only the action button's save-and-jump branch uses it, to request the storage permission.
     */
    private lateinit var permissions: PermissionsFragment

    /** Saves the displayed QR code to storage and then tries to open WeChat. */
    private fun saveQrCode(): Boolean {
        // The bitmap comes from the QR view as it is displayed, not from the image URL, so the
        // save depends on what has loaded into it.
        val view: ImageView = requireView().findViewById(R.id.ivWxAuthQrcode)
        val bitmap =
            getViewBitmap(view)
        if (bitmap == null) {
            XLog.w("图片获取失败")
            toast("图片获取失败", Toast.LENGTH_LONG)
            return false
        } else {
            val path = saveImage(requireContext(), bitmap)
            // An empty path counts as a failure, the same as null.
            if (path == null || path.isEmpty()) {
                XLog.w("图片保存失败")
                toast("图片保存失败", Toast.LENGTH_LONG)
                return false
            } else {
                // Whether WeChat opens only changes which toast appears; the result is still true.
                if (openWeChat()) {
                    toast("二维码已保存，正在跳转至微信…", Toast.LENGTH_LONG)
                } else {
                    toast("已保存图片，请安装微信进行认证......", Toast.LENGTH_LONG)
                }
            }
        }
        // Returns true once the image is saved; a failed capture or save is logged and shown to
        // the user.
        return true
    }

    private fun openWeChat(): Boolean {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; an exception is also turned into null, so both cases return false.
        val intent = try {
            requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
        } catch (e: Exception) {
            null
        }
        return if (intent == null) {
            false
        } else {
            requireContext().startActivity(intent)
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached here, before the view exists, so the helper is in place by the time a click
        // handler calls it.
        permissions = PermissionsFragment.attach(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_wxauth_apply, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog; only its buttons do.
        isCancelable = false
        // A missing parameter or show type falls back to the EMPTY code, and both early returns
        // below then keep the default layout with no listeners.
        val showType = showParam?.showType ?: IApplyShowType.EMPTY.code
        val showTypeInfo = IApplyShowType.valueByCode(showType)
        val param = showParam ?: return
        if (showTypeInfo == IApplyShowType.EMPTY) return
        // An origin of 1 overrides the server texts with the fixed merchant reminder
        val isMerchantAuth = param.wxAuthOrigin == 1
        requireView().findViewById<TextView>(R.id.tvAuthTitle)?.text =
            if (isMerchantAuth) "微信商家认证提醒" else param.title
        requireView().findViewById<TextView>(R.id.tvAuthMessage)?.text =
            if (isMerchantAuth) "您好！您的商户法人微信暂未开通商家安全认证，因微信安全监管要求，请尽快完成认证！如有多家商户未完成安全认证，请向左滑动页面，在页面底部查看对应商户【微信支付授权】状态，并根据状态提示完成认证操作。" else param.content
        requireView().findViewById<UIKitCommonButton>(R.id.btnAuthAction)?.text =
            if (isMerchantAuth) "查看操作指引" else param.buttonContent

        // An origin of 1 hides the QR code even for the single-store type, and linkVisible then
        // makes the action button open the guide link instead of saving.
        val showSingleQrcode = showTypeInfo == IApplyShowType.SINGLE_STORE_QRCODE && !isMerchantAuth
        val qrcodeVisible = if (showSingleQrcode) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvViewOptions)?.visibility = qrcodeVisible
        requireView().findViewById<ImageView>(R.id.ivWxAuthQrcode)?.visibility = qrcodeVisible
        if (showSingleQrcode) {
            // Without a store or picture URL, the placeholder text fails the http check and is
            // passed to the COS loader as an object key.
            val pic = param.storeList?.firstOrNull()?.wxAuthPicUrl ?: "没有返回图片"
            // Plain URLs go through Glide directly, anything else is treated as a COS object key
            val loadCos =
                if (pic.startsWith("http://") || pic.startsWith("https://")) {
                    Glide.with(this@WxAuthApplyDialogFragment).load(pic)
                } else {
                    Glide.with(this@WxAuthApplyDialogFragment)
                        .loadCos(CosConfigStore.bucket, pic)
                }
            // Disk caching is off, so the image is fetched each time the dialog is shown; the
            // memory cache is still used.
            loadCos.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(requireView().findViewById<ImageView>(R.id.ivWxAuthQrcode))
        }
        val showMultiStoreList = showTypeInfo == IApplyShowType.MULTI_STORE_LIST && !isMerchantAuth
        requireView().findViewById<LinearLayout>(R.id.layoutMrchList)?.visibility =
            if (showMultiStoreList) View.VISIBLE else View.GONE

        val showBackBtn = showTypeInfo == IApplyShowType.MESSAGE_AND_BACK
        requireView().findViewById<TextView>(R.id.tvPageBack)?.visibility =
            if (showBackBtn) View.VISIBLE else View.GONE
        if (showBackBtn) {
            isCancelable = false
        }
        // The click handler tests these flags in order: link first, then close, then save. For
        // example, MESSAGE_ACTION_CLOSE with origin 1 opens the link rather than closing.
        val linkVisible =
            isMerchantAuth || showTypeInfo == IApplyShowType.MULTI_STORE_LIST
                    || showTypeInfo == IApplyShowType.ONLY_MESSAGE
                    || showTypeInfo == IApplyShowType.MESSAGE_AND_BACK
        val saveAndJump = showTypeInfo == IApplyShowType.SINGLE_STORE_QRCODE
        val closeBtn = showTypeInfo == IApplyShowType.MESSAGE_ACTION_CLOSE
        // A null link becomes the placeholder text, which is then passed to the web view as its
        // URL.
        val linkStr = (if (isMerchantAuth) param.link1 else param.link) ?: "未返回操作指引链接"
        // The close icon is hidden for the back and close-action types, so each of those leaves a
        // single way out through its own button.
        requireView().findViewById<ImageView>(R.id.btnTopRightClose)
            ?.visibility =
            if (showBackBtn || closeBtn) View.GONE else View.VISIBLE
        requireView().findViewById<UIKitCommonButton>(R.id.btnAuthAction)
            ?.onClick {
                if (linkVisible) {
                    WebViewActivity.startWithArgs(
                        requireContext(),
                        WebViewFragmentArgs(url = linkStr, taEvent = "wechatAuthH5View")
                    )
                } else if (closeBtn) {
                    this@WxAuthApplyDialogFragment.dismiss()
                    trackEvent("wechatAuthDialogCloseClick")
                } else if (saveAndJump) {
                    // Below Android 10 saving needs write storage permission; on denial only a
                    // toast is shown and nothing is saved.
                    permissions.requestPermissions(
                        arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        permsDeniedListener = {
                            toast("${android.Manifest.permission.WRITE_EXTERNAL_STORAGE}权限被拒绝", Toast.LENGTH_LONG)
                        },
                        permsGrantedListener = {
                            trackEvent("wechatAuthDialogSaveAndJumpClick")
                            saveQrCode()
                        }
                    )
                }
            }
        // Opens the same guide link as the action button; this view is shown only together with
        // the single-store QR code.
        requireView().findViewById<TextView>(R.id.tvViewOptions)
            ?.onClick {
                WebViewActivity.startWithArgs(
                    requireContext(),
                    WebViewFragmentArgs(url = linkStr, taEvent = "wechatAuthH5View")
                )
            }
        requireView().findViewById<TextView>(R.id.tvPageBack)
            ?.onClick {
                trackEvent("wechatAuthDialogBackClick")
                this@WxAuthApplyDialogFragment.dismiss()
                // Besides closing the dialog, this pops the navigation back stack, leaving the
                // screen the dialog was shown over.
                findNavController().popBackStack()
            }
        requireView().findViewById<ImageView>(R.id.btnTopRightClose)
            ?.onClick {
                this@WxAuthApplyDialogFragment.dismiss()
                trackEvent("wechatAuthDialogCloseClick")
            }
        // One row is added per store, in list order; a null list adds no rows, but the container
        // stays visible.
        if (showMultiStoreList) {
            val list = param.storeList ?: emptyList()
            for (item in list) {
                // Inflated against the container so its layout params apply, but with attachToRoot
                // false, because addView below does the attaching.
                val rowView = LayoutInflater.from(requireContext())
                    .inflate(
                        R.layout.dialog_wxauth_mrch_item,
                        requireView().findViewById<LinearLayout>(R.id.layoutMrchList),
                        false
                    )
                rowView.findViewById<TextView>(R.id.tvUserName)?.text = item.crpName
                rowView.findViewById<TextView>(R.id.tvStoreName)?.text =
                    item.storeName
                requireView().findViewById<LinearLayout>(R.id.layoutMrchList)
                    .addView(rowView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Gives the dialog the UI kit's alert dialog style.
     */
    override fun getTheme(): Int = R.style.UiKit_AlertDialog

}
