/*
 * Shows one entry of the main view model's MrchInfo list, chosen by the navigation argument index.
 * It builds a menu grid, a WeChat authorisation status block and a QR-code dialog. The page view
 * model is keyed by the entry's mercNo. Its observers fill the header, and
 * WxAuthViewModel.authResult drives the authorisation block. Long-pressing the QR code captures a
 * bitmap that flows through a choice sheet and a storage-permission dialog into shareOrSave.
 * showMrchGuide shows a one-time overlay whose shown flag is stored under a caller-supplied key.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MenuAdapter
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthData
import com.alberix.huilaidian.merchant.apiservice.wxauth.WxApplymentState
import com.alberix.huilaidian.merchant.contract.dpInt
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.entities.MRCH_PAGE_MENUS
import com.alberix.huilaidian.merchant.entities.MRCH_PAGE_MENUS_OPERATOR
import com.alberix.huilaidian.merchant.entities.MRCH_PAGE_MENUS_WHITH_STAR
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.fragments.keyViewModels
import com.alberix.huilaidian.merchant.fragments.transflow.TradeSumListFragmentArgs
import com.alberix.huilaidian.merchant.fragments.transflow.TransFlowListFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.dp
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.saveImage
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.MrchPageViewModel
import com.alberix.huilaidian.merchant.viewmodels.TradeSumViewModel
import com.alberix.huilaidian.merchant.viewmodels.WxAuthViewModel
import com.alberix.huilaidian.merchant.widget.CustomDialogFragment
import com.alberix.huilaidian.merchant.widget.guide.Guide
import com.alberix.huilaidian.merchant.widget.guide.GuideBackground
import java.util.UUID
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast

class MrchPageFragment : BaseFragment() {

    /**
     * Key for keyViewModels. It is the entry's mercNo, or the entry's toString when mercNo is
     * null. Before mMrchInfo is assigned it is a fresh random UUID on every call, so it matches no
     * earlier view model.
     */
    private val mrchProducer: () -> String = {
        if (this::mMrchInfo.isInitialized) {
            mMrchInfo.mercNo ?: mMrchInfo.toString()
        } else {
            UUID.randomUUID().toString()
        }
    }

    internal lateinit var guideObserver: Observer<MrchInfo>

    /**
     * Set by the long-press handler in showDialog and read by requestPermissions. It holds the
     * last captured QR dialog view until it is overwritten.
     */
    var viewBitmap : Bitmap? = null
    internal lateinit var mMrchInfo: MrchInfo
    /**
     * Position in mainViewModel.mrchInfoList, read once in onCreate and defaulting to 0 when there
     * are no arguments.
     */
    private var mMrchIndex = 0

    /**
     * When true, showMrchGuide returns at once. It is set true in onDestroyView and false again in
     * onViewCreated, so no overlay opens on a dead view.
     */
    internal var isIgnoreGuide = false

    /**
     * Attached in onCreate, before any view exists.
     */
    internal lateinit var permissions: PermissionsFragment

    internal val mainViewModel: MainViewModel by navGraphViewModels(R.id.main_graph)
    internal val tradeSumViewModel: TradeSumViewModel by fragmentViewModels()
    private val wxAuthViewModel: WxAuthViewModel by fragmentViewModels()

    private var mLoadingAnimator: ObjectAnimator? = null

    /**
     * Animates from 0 up to amount and shows each step divided by 100 with two decimals. For
     * example, amount 12345 ends on "123.45" after 500 ms.
     */
    internal fun setAnimatorAmount(view: TextView, amount: Double, onEnd: () -> Unit){
        ValueAnimator.ofFloat(0f,amount.toFloat()).apply{
            duration = 500
            addUpdateListener {
                view.setText(String.format("%.2f", (it.animatedValue as Float).toDouble() /100))
                // onEnd runs from the update listener on the final frame, where the fraction
                // equals 1, rather than from an end listener.
                if (it.animatedFraction == 1f) {
                    onEnd()
                }
            }
        }.start()
    }

    @LayoutRes
    override fun layoutResId() = R.layout.mrch_page_fragment
    override fun useStatusBarUtil() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = PermissionsFragment.attach(this)
        // Without arguments the index falls back to 0, the first list entry.
        mMrchIndex = arguments?.let { MrchPageFragmentArgs.fromBundle(it).mrchIndex } ?: 0
        mainViewModel.apply {
            showLoading = false
            loadingAllowIntercept = true
        }
    }

    /**
     * Back from this page calls launchHome instead of popping the back stack.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) = { launchHome() }

    override fun onDestroyView() {
        isIgnoreGuide = true
        // Resolves the view model with the same key used in onViewCreated, so the observers added
        // there are the ones removed.
        keyViewModels<MrchPageViewModel>(mrchProducer)
            .value.apply {
                pageMrchInfo.removeObservers(viewLifecycleOwner)
                pageMrchStatus.removeObservers(viewLifecycleOwner)
            }
        // Only observers registered with the activity as owner are removed here. Those would
        // otherwise outlive this view.
        activity?.let { mainViewModel.supplementGuideNotify.removeObservers(it) }
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-enables guides for the new view after onDestroyView disabled them.
        isIgnoreGuide = false
        val userInfo = getAppUserInfoOrEmpty()
        // Gives the root view a white fill, 8 dp corner radius and 1 dp elevation.
        val background = MaterialShapeDrawable().apply {
            setCornerSize(8f.dp)
            fillColor = ColorStateList.valueOf(Color.WHITE)
            elevation = 1f.dp
        }
        view.background = background
        // If the index is past the end of the list or the list is unset, setup stops here.
        // mMrchInfo then stays uninitialised, and no listener or query below is set up.
        val info: MrchInfo = mainViewModel.mrchInfoList.value?.getOrNull(mMrchIndex) ?: return
        // Must be assigned before keyViewModels is resolved, so that mrchProducer yields the
        // mercNo key instead of a random UUID.
        mMrchInfo = info
        // 加载页面信息部分
        val mrchViewModel: Lazy<MrchPageViewModel> = keyViewModels(mrchProducer)
        requireView().findViewById<TextView>(R.id.tvMrchName)?.text = mMrchInfo.mercName
        val stoeId = mMrchInfo.stoeId
        mrchViewModel.value.apply {
            showLoading = false
            loadingAllowIntercept = true
            loadMrchPage(mMrchInfo)
            // An absent stoeId is passed on as an empty string.
            pageMrchInfo.observe(viewLifecycleOwner, MrchInfoObserver(this@MrchPageFragment, stoeId ?: ""))
            // Operators get no status observer, matching their separate menu set below.
            if (!userInfo.isOperator()) pageMrchStatus.observe(viewLifecycleOwner, MrchStatusObserver(this@MrchPageFragment))
        }
        // 交易管家
        tradeSumViewModel.merchantNum.observe(viewLifecycleOwner) {
            // A count above 1 opens the trade-sum graph with type "2" and the mercNo. For example,
            // 3 goes there, while 1 or 0 opens the single flow list with the whole MrchInfo.
            if (it > 1) {
                // 进入“集团管家”
                findNavController().navigate(
                    R.id.action_to_trade_sum_graph,
                    TradeSumListFragmentArgs("2", mMrchInfo.mercNo).toBundle()
                )
            } else {
                // 进入“单店管家”
                findNavController().navigate(
                    R.id.action_home_to_trans_flow_graph,
                    TransFlowListFragmentArgs(mMrchInfo).toBundle()
                )
            }
        }
        val rvMenus = requireView().findViewById<RecyclerView>(R.id.rvMenus)
        // Grid of 3 columns that scrolls vertically.
        rvMenus.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // The operator role is checked first, so an operator who is also isStarMerchant still gets
        // the operator menus.
        rvMenus.adapter = MenuAdapter(
            if (userInfo.isOperator()) MRCH_PAGE_MENUS_OPERATOR
            else if (mMrchInfo.isStarMerchant()) MRCH_PAGE_MENUS_WHITH_STAR else MRCH_PAGE_MENUS
        ).apply {
            setOnItemClickListener(MrchMenuClickHandler(this@MrchPageFragment, mrchViewModel))
        }

        requireView().findViewById<ImageView>(R.id.imgUpdateWxAuthState).onClick {
            // Ignores taps while a rotation is running, so repeated taps do not stack queries or
            // animators.
            if (mLoadingAnimator == null || !mLoadingAnimator!!.isRunning) {
                // Spins the refresh icon forever at a steady speed, one 0 to 359 degree turn per
                // second. It stops only when authResult emits.
                mLoadingAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.imgUpdateWxAuthState), "rotation", 0f, 359f)
                    .apply {
                        repeatCount = ValueAnimator.INFINITE
                        duration = 1000
                        interpolator = LinearInterpolator()
                    }
                mLoadingAnimator?.start()
                // A null mercNo is sent as an empty string.
                wxAuthViewModel.queryAuthState(mMrchInfo.mercNo ?: "")

                "authModuleRefreshClick".trackEvent()
            }
        }

        // 添加帮助点击
        requireView().findViewById<TextView>(R.id.tvGotoHelp).onClick {
            // Uses the link from the last loaded auth data, with a fixed text when there is none.
            val link = wxAuthViewModel.mWXAuthData.value?.link ?: "后端未返回链接"
            findNavController().navigate(
                R.id.action_global_webViewFragment,
                WebViewFragmentArgs(link, null, false, "wechatAuthH5View").toBundle()
            )
        }

        // 点击二维码dialog
        requireView().findViewById<UIKitCommonButton>(R.id.btnStep1).onClick {
            // Passes the latest auth data, which may be null if no query result has arrived yet.
            showDialog(wxAuthViewModel.mWXAuthData.value)
            // 添加点击查看微信认证二维码事件
            "authModuleQRcodeClick".trackEvent()
        }

        // The observer is registered before the first query, so the initial result is not missed.
        updateWxAuthViewsListener()
        wxAuthViewModel.queryAuthState(mMrchInfo.mercNo ?: "")
    }

    /**
     * Each authResult is a pair of status bean and auth data, either of which may be null.
     */
    private fun updateWxAuthViewsListener() {
        wxAuthViewModel.authResult.observe(viewLifecycleOwner) {
            // Only a running spinner is stopped and toasted. The first automatic query therefore
            // shows no "已刷新" toast.
            mLoadingAnimator?.let {
                if (it.isRunning) {
                    mLoadingAnimator?.end()
                    toast("已刷新")
                }
            }

            val authStatusBean = it.first
            val authData = it.second

            // A successful status hides the whole block; a null status counts as not successful.
            if (authStatusBean != null && authStatusBean.isAuthSuccess) {
                // 微信支付认证成功
                requireView().findViewById<LinearLayout>(R.id.lineWechatAuth).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lineWechatAuth).visibility = View.VISIBLE
                // A null applymentStatus is mapped as an empty string.
                val applyStatus = WxApplymentState.getStatus(authData?.applymentStatus ?: "")
                // The server message is written first. updateWxAuthView then replaces it for codes
                // 01, 03, 04 and 05, clears it for 00 and 02, and leaves it for any other code.
                requireView().findViewById<TextView>(R.id.tvAuthState).text = authData?.wxApplyStatusMsg ?: ""
                updateWxAuthView(applyStatus)
            }
        }
    }

    /**
     * Sets the step texts for one WxApplymentState, keyed on its wxState code.
     */
    private fun updateWxAuthView(applyStatus: WxApplymentState) {
        // Steps and help link are made visible first, so a hide from an earlier 00 or 02 result
        // does not carry over.
        requireView().findViewById<LinearLayout>(R.id.lineStep1).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lineStep2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvGotoHelp).visibility = View.VISIBLE
        when (applyStatus.wxState) {
            "01" -> {
                requireView().findViewById<TextView>(R.id.tvAuthState).text = "请提交申请单"
                requireView().findViewById<UIKitCommonButton>(R.id.btnStep1).text = "服务商二维码"
                requireView().findViewById<TextView>(R.id.tvStep2).text = "去微信扫码进行认证"
            }
            "03" -> {
                requireView().findViewById<TextView>(R.id.tvAuthState).text = "请确认联系信息"
                requireView().findViewById<UIKitCommonButton>(R.id.btnStep1).text = "确认二维码"
                requireView().findViewById<TextView>(R.id.tvStep2).text = "去微信扫码完成确认"
            }

            "04" -> {
                requireView().findViewById<TextView>(R.id.tvAuthState).text = "请验证账户"
                requireView().findViewById<UIKitCommonButton>(R.id.btnStep1).text = "确认二维码"
                requireView().findViewById<TextView>(R.id.tvStep2).text = "去微信扫码完成授权"
            }
            "05" -> {
                requireView().findViewById<TextView>(R.id.tvAuthState).text = "已冻结"
                requireView().findViewById<UIKitCommonButton>(R.id.btnStep1).text = "确认二维码"
                requireView().findViewById<TextView>(R.id.tvStep2).text = "去微信扫码完成授权"
            }
            "06" -> {
                // 06 hides the whole authorisation block even though the success check above did
                // not.
                requireView().findViewById<LinearLayout>(R.id.lineWechatAuth).visibility = View.GONE
            }
            "00", "02" -> {
                // For 00 and 02 only the block header stays, with empty status text.
                requireView().findViewById<TextView>(R.id.tvAuthState).text = ""
                requireView().findViewById<LinearLayout>(R.id.lineStep1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lineStep2).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvGotoHelp).visibility = View.GONE
            }
        }
    }

    /**
     * 分享或保存图片
     */
    internal fun shareOrSave(bitmap: Bitmap){
        // DO_NEXT is compared with DO_SHARE; any other value takes the save path.
        if (TextUtils.equals(DO_NEXT,DO_SHARE)){
            // The bitmap is inserted into MediaStore to get a content Uri for the send chooser.
            val imageUri: Uri?

            imageUri = Uri.parse(
                MediaStore.Images.Media.insertImage(requireActivity().contentResolver, bitmap,
            null, null))

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            startActivity(Intent.createChooser(intent, "分享"))
        }else{

            // An empty or null result from saveImage is reported as a failed save.
            val saveBitmap =  saveImage(requireContext(),bitmap)
            if (saveBitmap.isNullOrEmpty()){
                toast("图片保存失败")
            }else{
                toast("图片保存成功")
            }
        }
    }

    /**
     * 显示保存选类型dialog
     */
    internal fun showselecterdialog() {
        // The sheet has a single choice, and the click handler ignores which item was picked.
        val isShows = arrayOf("保存图片到相册")
        ArrayListSheetDialogFragment<String>().apply {
            addNegativeButton()
            setData(isShows.toList())
            // Permission is requested first, then the sheet closes.
            setItemClickListener { dialog, _ ->
                this@MrchPageFragment.requestPermissions()
                dialog.dismiss()
            }
            setOnDismissListener { }
        }.show(childFragmentManager, "sheet")
    }

    /**
     * After the storage dialog's callback runs, the captured bitmap is passed on. Nothing happens
     * if no bitmap was captured.
     */
    fun requestPermissions() {
        showAuthStorageDialog {
            viewBitmap?.let { shareOrSave(it) }
        }
    }

    /**
     * DO_NEXT starts as DO_ADD, which selects the save branch of shareOrSave.
     */
    internal val DO_ADD = "Add"
    internal val DO_SHARE = "Share"

    internal var DO_NEXT = DO_ADD

    /**
     * Shows the overlay at most once per key. The flag is stored only when the guide finishes, so
     * a guide left unfinished can show again.
     */
    internal fun showMrchGuide(key: String, @DrawableRes guideRes: Int) {
        val mmkv = mmkv()
        // A missing store is read as "not shown".
        val shownGuide = mmkv?.getBoolean(key, false) ?: false
        val activity = activity
        if (shownGuide || activity == null || isIgnoreGuide) return
        val guideBuilder: Guide.Builder = Guide.Builder(activity)
        val viewParams = Guide.ViewParams(requireView().findViewById<FrameLayout>(R.id.lineMrchAction)).apply {
            this.guideRes = guideRes
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            // Places the guide image centred above lineMrchAction, raised 5 dp.
            offY = -requireContext().dpInt(5)
        }
        guideBuilder.guideSingelView(viewParams)
            .outsideTouchable(false)
            .build().apply {
                setGuideListener(object : GuideBackground.GuideListener {
                    override fun onFinish() {
                        // Marks the key as shown, then clicks lineMrchAction so that finishing the
                        // guide also triggers the highlighted action.
                        val lmmkv = mmkv()
                        if (lmmkv != null) {
                            val editor: SharedPreferences.Editor = lmmkv.edit()
                            editor.putBoolean(key, true)
                            editor.apply()
                        }
                        requireView().findViewById<FrameLayout>(R.id.lineMrchAction).performClick()
                    }

                    override fun onNext(index: Int) {}
                })
            }
            .show()
    }

    /**
     * Resolved on first access from the current context.
     */
    val clipboardManager by lazy { context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    /**
     * 显示微信二维码
     */
    fun showDialog(authData: WXAuthData?) {
        // Outside taps do not dismiss it; closing goes through im_close or the long-press path.
        val dialog = CustomDialogFragment().apply {
            setResStyleTheme(R.style.custom_dialog_fragment)
            setResLayout(R.layout.dialog_wechat_confirm_code)
            setCancelTouchOut(false)
        }

        // WX_AUTH_APPLY_SUCCESS, WX_AUTH_APPLY_TO_CONFIRM, WX_AUTH_APPLY_WAITING_VERIFY and
        // WX_AUTH_FREEZE get the "确认二维码" title with wxAuthPicUrl. Every other state, including
        // null data, gets "服务商二维码" with wxSrvPicUrl.
        val authType = WxApplymentState.getStatus(authData?.applymentStatus ?: "")

        // 弹窗标题显示"服务商二维码"或"确认二维码"
        val dialogTitle = when (authType) {
            WxApplymentState.WX_AUTH_APPLY_SUCCESS,
            WxApplymentState.WX_AUTH_APPLY_TO_CONFIRM,
            WxApplymentState.WX_AUTH_APPLY_WAITING_VERIFY,
            WxApplymentState.WX_AUTH_FREEZE -> "确认二维码"

            else -> "服务商二维码"
        }
        dialog.setViewText(R.id.dialog_title, dialogTitle)

        // 展示图片的url
        val imageUrl = when (authType) {
            WxApplymentState.WX_AUTH_APPLY_SUCCESS,
            WxApplymentState.WX_AUTH_APPLY_TO_CONFIRM,
            WxApplymentState.WX_AUTH_APPLY_WAITING_VERIFY,
            WxApplymentState.WX_AUTH_FREEZE -> authData?.wxAuthPicUrl

            else -> authData?.wxSrvPicUrl
        }
        // With no URL the image view is left as the layout defines it.
        imageUrl?.apply {
            dialog.setViewImage(R.id.im_wechat_confirm_code, this)
        }
        // A null mercName is shown as an empty string.
        var s = ""
        mMrchInfo.apply {
            s = mercName ?: ""
        }
        dialog.setViewText(R.id.tv_merchant_name, s)
        // The sub-number is embedded directly from wxShopCode.
        val merchantNo = "微信子商户号：${authData?.wxShopCode}"
        dialog.setViewText(R.id.tv_sub_merchant_no, merchantNo)

        dialog.addViewOnclick(R.id.im_close) { dialog.dismiss() }
        // Passes the dialog, this fragment and the auth data to ShareDialogSetup, then invokes it
        // with the root view.
        ShareDialogSetup(dialog, this, authData)(requireView())
        // 长按二维码后选择保存图片
        dialog.setWechatOnLongClickListener { view ->
            viewBitmap = view.drawToBitmap()
            // The bitmap is taken before dismissing, while the view is still drawn. The save sheet
            // follows.
            dialog.dismiss()
            showselecterdialog()
            true
        }
        // Tapping the sub-number copies the raw wxShopCode without the label. The chained show
        // uses the return value of addViewOnclick.
        dialog.addViewOnclick(R.id.tv_sub_merchant_no) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, authData?.wxShopCode))
            toast("复制成功")
        }.show(childFragmentManager, "二维码")
    }
}
