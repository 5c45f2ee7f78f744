/*
 * Shows a merchant's collection QR code and lets the user switch merchant, set or clear a fixed
 * amount, and save a decorated code image to the gallery. onCreate asks the view model for the
 * default merchant, and onViewCreated wires LiveData observers. The chosen merchant drives the
 * name label and an electronic-code query, and updateQRCode renders the returned code into two
 * image views. A device CSN result triggers an amount fetch, and the amount decides which of the
 * two code views is visible. Saving first requests storage permission; outputPictures then
 * requests a template picture URL, composes the template bitmap with the shop name drawn on it,
 * and inserts it into MediaStore.
 */
package com.alberix.huilaidian.merchant.fragments.qrcode

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.beans.StoreQrPicReqParam
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.fragments.common.MerchantListFragmentArgs
import com.alberix.huilaidian.merchant.fragments.common.SelectMerChantSource
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.DensityUtils
import com.alberix.huilaidian.merchant.utils.QRCodeUtil
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.failCommonBlock
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.PaymentCodeViewModel
import com.alberix.huilaidian.merchant.viewmodels.SelectMerchInfoListViewModel
import com.alberix.huilaidian.merchant.viewmodels.VoiceAndMessageSettingsViewModel
import net.welvenia.android.uikit.ToastUtils
import net.welvenia.android.uikit.toast
import java.util.concurrent.CountDownLatch

class PaymentCodeFragment : BaseFragment() {
    private val paymentCodeFragmentViewModel by fragmentViewModels<PaymentCodeViewModel>()

    //商户选择信息
    private val selectInfoViewModel by activityViewModels<SelectMerchInfoListViewModel>()
    /**
     * Merchant currently shown. It is set from the default-merchant result or the shared
     * selection, and read when opening the merchant list and when requesting the template picture.
     */
    private var merchInfo: MrchInfo? = null

    private val shareVoiceAndMessageSettingsViewModel by activityViewModels<VoiceAndMessageSettingsViewModel>()


    /**
     * Stays true until the merchant-name row has opened the list. Once it is false, later
     * default-merchant results no longer overwrite a merchant the user picked.
     */
    private var isNeverGotoList = true


    /**
     * Empty codes are ignored, so the previous bitmap stays on screen. Otherwise the code is kept
     * in mElectronCode for getTemplateConfig and encoded at 180dp converted to pixels. If there is
     * no context, the size is null, the bitmap is null and both views are cleared.
     */
    private fun updateQRCode(qrCode: String) {
        if (qrCode.isEmpty()) return
        mElectronCode = qrCode
        val bitmap: Bitmap? = context?.let { DensityUtils.dp2px(it, 180f) }?.let {
            QRCodeUtil.createBitmap(
                qrCode,
                it.toInt()
            )
        }
        // Both views get the same bitmap; the paymentAmount observer only chooses which one is
        // visible.
        requireView().findViewById<ImageView>(R.id.ivPaymentCode)
            .setImageBitmap(bitmap)
        requireView().findViewById<ImageView>(R.id.ivPaymentCodeMiddle)
            .setImageBitmap(bitmap)
    }

    // 默认电子码
    private var mElectronCode: String? = null
    /**
     * 将文字覆盖在图上
     *
     * @param dst      底层图片
     * @param overText 要覆盖的文字
     * @param config   模版配置
     */
    fun drawBitmapOverText(
        dst: Bitmap,
        overText: String,
        config: QRCodeUtil.TemplateConfig
    ) {
        // Draws straight onto dst, so the caller's bitmap is changed in place and nothing is
        // returned.
        val canvas = Canvas(dst)
        val mPaint = Paint()
        mPaint.isDither = true
        mPaint.isFilterBitmap = true
        mPaint.color = Color.BLACK
        mPaint.textSize = 60f // 字体大小


        // 以下是获取文字宽度
        val rect = Rect()
        // Text wider than three quarters of the bitmap is split into two lines; the second line is
        // not measured or split again.
        val maxTextWidth=dst.width*3/4
        // 判断文本宽度是否能一行显示，超过最大宽度则分两行显示
        var text1=overText
        var text2:String?=null
        mPaint.getTextBounds(overText, 0, overText.length, rect)
        // The split point scales the character count by the width ratio. Example: bitmap width
        // 1000 gives a limit of 750; a 20-character name measuring 1000px gives 20*0.75 = 15, so
        // line one is characters 0 to 14 and line two is the last 5.
        if (rect.width() > maxTextWidth) {
            // 计算出每行能显示的文本
            val textLength = (overText.length * ((maxTextWidth * 1f) / rect.width())).toInt()

            if (textLength < overText.length) {
                text1= overText.substring(0, textLength)
                text2=overText.substring(textLength, overText.length)
            }
        }
        //文字起始高度
        val rectRealBoundsHeight=config.textBounds.height() //真实绘制的高度
        val line1Bound=Rect()
        mPaint.getTextBounds(text1, 0, text1.length, line1Bound)
        //一行字 或 二行字所占高度
        val line1Height=line1Bound.height()
        // Two lines take twice one line's height plus a 30px gap, and the block is centred
        // vertically in textBounds. Example: textBounds top 100 and height 300, line height 40 and
        // two lines: visibleHeight 110, startY (300-110)/2+100 = 195, baselines 215 and 285.
        val visibleHeight=if(text2.isNullOrEmpty()) line1Height else (line1Height*2+30)
        val startY=(rectRealBoundsHeight-visibleHeight)/2+config.textBounds.top
        //第一行文字
        canvas.drawText(
            text1,
            ((dst.width - line1Bound.width()) / 2).toFloat(),
            (startY+line1Height/2).toFloat(), mPaint
        )
        // Both lines are centred horizontally on the full bitmap width, whatever the left and
        // right of textBounds are.
        if (!text2.isNullOrEmpty()) {
            val line2Rect=Rect()
            mPaint.getTextBounds(text2, 0, text2.length, line2Rect)
            canvas.drawText(
                text2,
                ((dst.width - line2Rect.width()) / 2).toFloat(), (startY+line1Height+30+line1Height/2).toFloat(), mPaint
            )
        }

    }

    /**
     * 获取模版配置
     *
     * @param qrcode 二维码链接
     * @return 配置
     */
    private fun getTemplateConfig(qrcode: String): QRCodeUtil.TemplateConfig {
        // Combines the picture URL with the last electronic code (empty if none has arrived yet)
        // and fixed layout numbers. Of the text rect, drawBitmapOverText uses only the top (1664)
        // and height (1991-1664 = 327), so the zero left and right edges do not move the text.
        return QRCodeUtil.TemplateConfig(
            qrcode,
            mElectronCode?:"",
            432,
            992,
            640,
            Rect(
                /* left = */
                0,
                /* top = */
                1664,
                /* right = */
                0,
                /* bottom = */
                1991
            )
        )
    }

    /**
     * One-shot latch for the worker that builds the template config; outputPictures replaces it
     * after each use.
     */
    private var countDownLatch = CountDownLatch(1)
    /**
     * 输出到相册
     */
    private fun outputPictures() {
        // Clears observers from earlier saves, so repeated taps on the save button do not each
        // react to the same URL.
        paymentCodeFragmentViewModel.qrPicUrl.removeObservers(viewLifecycleOwner)
        var registered = false
        paymentCodeFragmentViewModel.qrPicUrl.observe(viewLifecycleOwner,Observer{ url->
            if (!registered) return@Observer
            var config: QRCodeUtil.TemplateConfig? = null
            // The config is built on a separate thread, and this observer waits on the latch until
            // the worker has set config.
            Thread {
                config = getTemplateConfig(url ?: "")
                countDownLatch.countDown()
            }.start()
            countDownLatch.await()
            // A counted-down latch would let the next await return at once, so a fresh latch with
            // count 1 is created for the next save.
            countDownLatch = CountDownLatch(1)

            // 使用配置生成模版
            var bitmap: Bitmap? = context?.let { QRCodeUtil.createBitmapByTemplateConfig(it, config!!) }

            //店铺名称 装饰
            val shopName =
                requireView().findViewById<TextView>(R.id.tvMerchantName).text as String
            // The shop name is drawn only when a template bitmap was produced; a null bitmap goes
            // on to insertImage unchanged.
            if (bitmap != null) {
                drawBitmapOverText(bitmap!!, shopName,config!!)
            } else {
                bitmap = null
            }
            val thisTitle = "手机收款码_$shopName"

            XLog.d("*******" + bitmap?.width)
            // 插入到系统相册
            val path: String? = MediaStore.Images.Media.insertImage(
                context?.contentResolver,
                bitmap,
                thisTitle,
                ""
            )
            if (path != null && path.isNotEmpty()) {
                // Recycled only after a successful insert, because the bitmap is not used again
                // after this point.
                bitmap?.recycle()

                // 最后通知图库更新
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri: Uri = Uri.parse(path)
                intent.data = uri
                context?.sendBroadcast(intent)
                var photoPath: String? = null
                // Reads the DATA column of the inserted row as a file path; the cursor is closed
                // whether or not a row was found.
                val images = MediaStore.Images.Media.query(
                    context?.contentResolver,
                    uri,
                    arrayOf(MediaStore.Images.ImageColumns.DATA), null, null
                )
                if (images.moveToFirst()) {
                    photoPath = images.getString(0)
                }
                images.close()
                ToastUtils.showWithContext(
                    requireContext(),
                    R.drawable.ic_save_success, "已保存到系统相册", 0
                )
                trackEvent("save_qr_code") {
                    put("merchant_name", shopName)
                }
            }
        })
        // Set only after observe has returned; see the check at the top of the observer.
        registered = true
        // Sends the request whose URL result triggers the observer above. A null merchant passes a
        // null store id.
        paymentCodeFragmentViewModel.requestStoreQrPic(StoreQrPicReqParam(merchInfo?.stoeId))
    }


    override fun layoutResId(): Int {
        return R.layout.fragment_payment_code
    }

    override fun useStatusBarUtil(): Boolean {
        return true
    }

    override fun getNavigationBarColor(): Int {
        return getCompatColor(R.color.light_bg)
    }


    /**
     * The label prefers storeName, then mercName, then a fixed placeholder; a null merchant
     * therefore shows the placeholder and starts no code query.
     */
    private fun refreshMerchInfo(refreshMerchInfo: MrchInfo?) {
        Log.d(
            TAG,
            "refreshMerchInfo: refreshMerchInfo==${refreshMerchInfo}"
        )
        val shopName = if (refreshMerchInfo?.storeName.isNullOrEmpty()) {
            val mercName = refreshMerchInfo?.mercName
            if (mercName.isNullOrEmpty()) "无有效商户名" else mercName
        } else {
            refreshMerchInfo?.storeName
        }
        requireView().findViewById<TextView>(R.id.tvMerchantName).text = shopName
        //更新二维码信息
        refreshMerchInfo?.let {
            // The result comes back through elecCodeResult and is rendered by updateQRCode.
            paymentCodeFragmentViewModel.queryElecCode(refreshMerchInfo)
        }
    }

    //权限请求
    lateinit var permissions: PermissionsFragment

    /**
     * Runs after the storage explanation dialog, and asks for write-storage permission only.
     */
    fun requestPermissions() {
        showAuthStorageDialog {
            permissions.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                { deniedPermissions ->
                    deniedPermissions.forEach { deniedPermission ->
                        toast("你拒绝了存储权限，无法保存电子码")
                        // Runs once for each denied permission; with a single permission
                        // requested, that is at most one toast and one event.
                        trackEvent("save_qr_code_fail", failCommonBlock("", "拒绝存储权限"))
                    }
                },
                { acceptedPermissions ->
                    if (acceptedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Saving starts only when write-storage permission is among the granted
                        // ones.
                        outputPictures()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(
            TAG,
            "onCreate: "
        )
        // The permissions helper is attached here, before any click can reach requestPermissions.
        permissions = PermissionsFragment.attach(this)
        // Started in onCreate, so a result may already be held when onViewCreated attaches its
        // observer; LiveData then delivers it on registration.
        paymentCodeFragmentViewModel.fetchDefaultMrchInfo()
    }

    /**
     * Device CSN from equipCsnResult; it stays empty until that result arrives.
     */
    private var equipCsn = ""
    override fun onResume() {
        super.onResume()
        StatusBarUtil.statusBarDarkMode(requireActivity().window)
        // Re-fetches the amount on every resume once a CSN is known, for example when coming back
        // from the set-amount screen; the old amount is cleared first.
        if (equipCsn.isNotEmpty()) {
            payAmount = ""
            paymentCodeFragmentViewModel.fetchDefaultTokenAmountInfo(equipCsn)
        }


    }

    private val SCAN_REQ_CODE = 0x1122
    private var payAmount: String = ""
    /**
     * All observers use viewLifecycleOwner, so they are dropped with the view and attached again
     * when it is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appInfo = getAppUserInfoOrEmpty()
        val operatorName = appInfo.nickName ?: ""
        toolbar?.init {
            title = "二维码收款"
            backgroundColor = getCompatColor(R.color.light_bg)
            titleColor = Color.BLACK
        }

        //设置点击事件
        requireView().findViewById<LinearLayout>(R.id.itemMerchantName).onClick {
            // 传递当前的mercno
            val bundle = MerchantListFragmentArgs(
                merchInfo?.mercNo
            ).toBundle()
            // 设置来源为 SelectMerChantSource.QRCODE
            bundle.putSerializable("SelectMerchantType", SelectMerChantSource.QRCODE)
            // Passes the current mercNo and the QRCODE source, so the list can mark the current
            // merchant.
            findNavController().navigate(
                R.id.action_paymentCodeFragment_to_merchantListFragment, bundle
            )
            // From now on the shared selection, not the default merchant, sets merchInfo.
            isNeverGotoList = false
        }

        //进入二维码页面埋点
        trackEvent("qrCodeView") {
            put("user_type", appInfo.userTypeName())
        }


        // A count of 0 hides the code card and footer and shows the add-merchant card. A count of
        // 1 shows the code but locks the merchant row. Any higher count makes the row clickable
        // and shows its arrow. Negative counts change nothing, and the third branch in effect
        // means more than one, because 1 is handled first.
        paymentCodeFragmentViewModel.mrchTotalCount.observe(viewLifecycleOwner,
            Observer { mrchTotalCount ->
                if (mrchTotalCount == 0) {
                    //在选择器里没有商户，显示添加商户
                    requireView().findViewById<CardView>(R.id.card_view).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.footView).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.card_view1).visibility = View.VISIBLE
                    //如果tvVoiceInfo是显示状态，则隐藏之
                    if (requireView().findViewById<TextView>(R.id.tvVoiceInfo).visibility == View.VISIBLE) {
                        requireView().findViewById<TextView>(R.id.tvVoiceInfo).visibility = View.GONE
                    }
                } else if (mrchTotalCount == 1) {
                    //在选择器里只有1个商户，不能选择
                    //显示二维码
                    requireView().findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.footView).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.itemMerchantName).isClickable =
                        false
                    requireView().findViewById<ImageView>(R.id.imAllowClickFlag).visibility =
                        View.GONE
                } else if (mrchTotalCount in 1..Int.MAX_VALUE) {
                    //在选择器里有多个商户，可以切换
                    //显示二维码
                    requireView().findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.footView).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.itemMerchantName).isClickable =
                        true
                    requireView().findViewById<ImageView>(R.id.imAllowClickFlag).visibility =
                        View.VISIBLE
                }
            })
        //只有未跳转过商户列表时，才使用默认商户
        paymentCodeFragmentViewModel.defaultMerchInfo.observe(viewLifecycleOwner,
            Observer { defaultMerchInfo ->
                Log.d(
                    TAG,
                    "onViewCreated: defaultMerchInfo.observer-----> defaultMerchInfo==${defaultMerchInfo}"
                )
                // Ignored once the list has been opened, so a late default result cannot replace
                // the user's choice.
                if (isNeverGotoList) {
                    merchInfo = defaultMerchInfo
                    refreshMerchInfo(merchInfo)
                }
            })

        //从商户列表返回，刷新显示
        selectInfoViewModel.selectMerchInfo.observe(viewLifecycleOwner,
            Observer { selectMrchInfo: MrchInfo? ->
                Log.d(
                    TAG,
                    "onViewCreated: selectMerchInfo.observer-----> selectMrchInfo==${selectMrchInfo}"
                )
                // Saved in the view model as well as in merchInfo, then the label and code are
                // refreshed.
                merchInfo = selectMrchInfo
                paymentCodeFragmentViewModel.saveMerchInfo(merchInfo)
                refreshMerchInfo(merchInfo)
            })


        requireView().findViewById<TextView>(R.id.tvOperatorName)
            .setText(" 收银员：" + operatorName)

        //监听语音播报状态，显示或隐藏下方提示语
        shareVoiceAndMessageSettingsViewModel.voiceBroadcastStatus.observe(viewLifecycleOwner) { isOpenedVoiceBroadcast ->
            Log.d(
                TAG,
                "onViewCreated:  语音播报状态 == $isOpenedVoiceBroadcast"
            )
            // The click listener on the hint is set each time the status reports off; setting it
            // again replaces the earlier listener.
            if (isOpenedVoiceBroadcast) {
                //已开启语音播报，隐藏提示语
                requireView().findViewById<TextView>(R.id.tvVoiceInfo).visibility = View.GONE
            } else {
                //如果没有设置
                requireView().findViewById<TextView>(R.id.tvVoiceInfo).onClick {
                    //点击提示语，跳转打开语音播报界面
                    findNavController().navigate(R.id.action_paymentCodeFragment_to_voiceAndMessageSettingsFragment)
                }

                requireView().findViewById<TextView>(R.id.tvVoiceInfo).visibility = View.VISIBLE
            }
        }

        //电子码
        paymentCodeFragmentViewModel.elecCodeResult.observe(viewLifecycleOwner, Observer {
            // A null code becomes an empty string, which updateQRCode ignores.
            updateQRCode(it ?: "")
        })
        //csn号
        paymentCodeFragmentViewModel.equipCsnResult.observe(viewLifecycleOwner, Observer {
            // A null CSN is stored as empty, which blocks the amount fetch and makes the
            // set-amount button show a toast.
            equipCsn = it ?: ""
            if (equipCsn.isNotEmpty()) {
                payAmount = ""
                paymentCodeFragmentViewModel.fetchDefaultTokenAmountInfo(equipCsn)
            }

        })
        paymentCodeFragmentViewModel.paymentAmount.observe(viewLifecycleOwner, Observer { it ->
            payAmount = it
            // Zero amounts in these exact spellings count as no amount; any other zero spelling is
            // shown as an amount.
            if ("0" == payAmount || "0.0" == payAmount || "0.00" == payAmount || "0.000" == payAmount || "00.000" == payAmount) {
                payAmount = ""
            }
            // With an amount, the code view used for amounts is shown and the middle one hidden;
            // with no amount, it is the other way round.
            if (payAmount != "") {
                requireView().findViewById<TextView>(R.id.tvCurrentAmount)
                    .setText("￥" + payAmount)
                requireView().findViewById<Button>(R.id.tvSetAmount).setText("清除金额")
                requireView().findViewById<ImageView>(R.id.ivPaymentCode).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivPaymentCodeMiddle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvCurrentAmount).setText("")
                requireView().findViewById<Button>(R.id.tvSetAmount).setText("设置金额")
                requireView().findViewById<ImageView>(R.id.ivPaymentCode).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivPaymentCodeMiddle).visibility =
                    View.VISIBLE
            }
        })
        // Any result from setTokenAmountInfo resets the amount UI to its no-amount state.
        paymentCodeFragmentViewModel.setAmountResult.observe(viewLifecycleOwner, Observer {
            payAmount = ""
            requireView().findViewById<TextView>(R.id.tvCurrentAmount).setText("")
            requireView().findViewById<Button>(R.id.tvSetAmount).setText("设置金额")
            requireView().findViewById<ImageView>(R.id.ivPaymentCode).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivPaymentCodeMiddle).visibility = View.VISIBLE
        })
        requireView().findViewById<Button>(R.id.tvSetAmount).onClick {
            // The button toggles: with an amount set it sends "0" to clear it, otherwise it opens
            // the amount screen.
            if (payAmount != "") {
                paymentCodeFragmentViewModel.setTokenAmountInfo("0", equipCsn)
            } else {
                if (equipCsn.isEmpty()) {
                    toast("CSN号为空")
                } else {
                    // 设置默认参数
                    val bundle = PaymentCodeSetAmountFragmentArgs(
                        equipCsn
                    ).toBundle()
                    // 传递csn
                    bundle.putSerializable("equipCsn", equipCsn)
                    // The CSN is passed both as the screen's navigation argument and under the
                    // extra "equipCsn" key.
                    findNavController().navigate(
                        R.id.action_paymentCodeFragment_to_paymentCodeSetAmountFragment,
                        bundle
                    )
                }
            }
        }
        // The save event is tracked on each tap, whether or not permission is later granted.
        requireView().findViewById<Button>(R.id.tvSave).onClick {
            requestPermissions()
            trackEvent("saveQRCode") {
                put("user_type", appInfo.userTypeName())
            }
        }
    }

    companion object {
        private const val TAG = "PaymentCodeFragment"
    }
}
