/*
 * Builds the merchant home tab: it checks the guide flag, the startup advert and login, then fills
 * the page by swapping child fragments into fixed containers and sending requests through shared
 * view models. The main, advert and message view models come from the cache helpers, and
 * refreshHomePage throws them away, makes new ones, applies their loading flags and observers
 * again, and reloads the page. A refresh can come from pull-to-refresh, from the activity view
 * model's homePageRefresh, from a local broadcast, or from a changed store count in fresh user
 * info. Flags kept in the key-value store from mmkv() stop the guides, notices and daily
 * rectification prompt from repeating. updateOpenAppAdvert caches a startup advert as JSON, and
 * showStartupAdvert reads it back on a later launch.
 */
package com.alberix.huilaidian.merchant.fragments.main

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.NotifyMessageReceiver
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsMode
import com.alberix.huilaidian.merchant.apiservice.annotation.AdsPosition
import com.alberix.huilaidian.merchant.apiservice.annotation.mrchStatusDoing
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.home.AppRegisterStatus
import com.alberix.huilaidian.merchant.apiservice.home.DebitStatusReqParam
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterListReqParam
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.entities.AppOpenAds
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.JPushFragment
import com.alberix.huilaidian.merchant.fragments.StartupAdFragmentArgs
import com.alberix.huilaidian.merchant.fragments.home.HomeAdvertFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeDebitFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeDeviceFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeMenusFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeMrchMenusFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeReportAndWaterFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeStaffWaterFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeSubsidyFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeSubsidyLimitFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeTransCountFragment
import com.alberix.huilaidian.merchant.fragments.home.HomeWxAuthFloatFragment
import com.alberix.huilaidian.merchant.apiservice.wxauth.IApplyShowPosition
import com.alberix.huilaidian.merchant.apiservice.wxauth.IApplyShowType
import com.alberix.huilaidian.merchant.dialogs.WxAuthApplyDialogFragment
import com.alberix.huilaidian.merchant.viewmodels.WxApplyShowViewModel
import com.alberix.huilaidian.merchant.dialogs.AgreementRemindDialog
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.DeviceInfoUtil
import com.alberix.huilaidian.merchant.utils.MyDialog
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.putObject
import com.alberix.huilaidian.merchant.utils.putUserAttachAttributes
import com.alberix.huilaidian.merchant.utils.nowDate
import com.alberix.huilaidian.merchant.utils.nowDateTime
import com.alberix.huilaidian.merchant.utils.toDate
import com.alberix.huilaidian.merchant.utils.toFormatString
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.viewmodels.ActivityViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeMessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.KeyControllerViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import net.welvenia.android.uikit.getDpInt
import java.util.Calendar
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class MainHomeFragment : BaseFragment() {
    /**
     * Sent as the register field of the debit status query, both in the first load and in every
     * refresh.
     */
    private val statusOpen = "1"

    private val activityViewModel: ActivityViewModel by activityViewModels()
    private val userViewModel: UserViewModel by fragmentViewModels()
    private val wxApplyShowViewModel: WxApplyShowViewModel by fragmentViewModels()
    private lateinit var advertViewModel: HomeAdvertViewModel
    private lateinit var viewModel: MainViewModel
    private lateinit var homeMessageViewModel: HomeMessageViewModel

    /** 通知广播接收器  */
    private val notifyMessageReceiver = NotifyMessageReceiver { intent ->
        when (intent.action) {
            "com.chengshipay.chengbao.action_refresh_home" -> {
                // A broadcast that carries refreshUpdateTip=true is ignored, and only one without
                // that extra (default false) reloads the page.
                val refreshUpdateTip = intent.getBooleanExtra("refreshUpdateTip", false)
                if (refreshUpdateTip) {
                    return@NotifyMessageReceiver;
                }
                refreshHomePage()
            }
            else -> Unit
        }
    }
    /**
     * Lazy because requireContext() throws before attach; the first access is the receiver
     * registration in onViewCreated or the unregistration in onDestroyView.
     */
    private val localBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(requireContext())
    }

    /**
     * Returns false and sends the user to the login graph when there is no stored user or that
     * user is not checked in, so the caller skips all home loading.
     */
    private fun checkLogin(): Boolean {
        val info = getAppUserInfo()
        XLog.i("appUserInfo == ${getAppUserInfo()?.hashCode()}")
        XLog.i("info?.isCheckedIn == ${info?.isCheckedIn}")
        if (info == null || !info.isCheckedIn) {
            findNavController().navigate(R.id.action_login_graph)
            return false
        }
        return true
    }

    private fun clearOldUniAppVersions() {
        UniUrl.StaffManage().clearOldUniAppVersions()
    }

    override fun layoutResId() = R.layout.fragment_main_home
    /**
     * Returning false means the base class does not reuse a cached view, so each onViewCreated
     * builds the page again.
     */
    override fun enableCacheView(): Boolean {
        return false
    }

    override fun getRealContentView(): View = requireView().findViewById<FrameLayout>(R.id.homeContainer)

    override fun getNavigationBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Must run before any of the three lateinit view models is read; onCreate calls it first, and
     * refreshCacheViewModel calls it after clearing the cache store.
     */
    private fun initCacheViewModel() {
        viewModel = cacheMainViewModel()
        advertViewModel = cacheAdvViewModel()
        homeMessageViewModel = cacheHomeMsgViewModel()
    }

    private fun observeCacheViewModel() {
        var rectifyDialog: DialogFragment? = null
        // The rectification prompt shows at most once per day: the read key joins the user number
        // and today's yyyyMMdd, and a missing or unparsable value counts as not shown yet.
        viewModel.mrchInfoList.observe(viewLifecycleOwner) { list ->
            val now = Calendar.getInstance()
            val keyPrefix = now.toFormatString("yyyyMMdd")
            //当天是否已经弹过整改提醒
            val hasShow = mmkv()?.let { preferences ->
                preferences.getString("${getAppUserInfoOrEmpty().usrNo}&${keyPrefix}-rectify", null)?.let {
                    try {
                        // The flag is stored as JSON text, so Gson parses it into a boxed Boolean;
                        // a parse failure yields null and is treated as false.
                        Gson().fromJson(it, Boolean::class.javaObjectType)
                    } catch (e: Exception) {
                        null
                    }
                }
            } ?: false
            if (!hasShow) {
                var mrch: MrchInfo? = null
                // Takes the first merchant whose rectifyStatus is "1" and whose status is not in
                // progress; with no such merchant, nothing is written and no dialog appears.
                for (it in list) {
                    val needMRch = it.rectifyStatus == "1"
                    val statusDoing = it.mrchStatus?.mrchStatusDoing() == true
                    if (needMRch && !statusDoing) {
                        mrch = it
                        break
                    }
                }
                // rectifyDialog is local to this call of observeCacheViewModel, so later emissions
                // of the same list cannot pop a second dialog; each new call starts again from
                // null.
                if (mrch != null && rectifyDialog == null) {
                    // The flag is written before the dialog is shown, so the prompt still counts
                    // as shown for today even if the user dismisses it without editing.
                    mmkv()?.putUserAttachAttributes(
                        "${keyPrefix}-rectify",
                        true
                    )
                    rectifyDialog = popConfirmAndCancelDialog(
                        "提示",
                        mrch.rectifyReason ?: "您有待整改商户信息",
                        confirmText = "去修改",
                    ) {
                        // Confirming opens the merchant edit mini-program for that merchant
                        // number, or an empty one when mercNo is null.
                        UniUrl.MerchantEdit(
                            mercNo = mrch.mercNo ?: "",
                            tipStr = "当前账号内绑定的门店相关信息存在异常需要及时整改，请及时修改并上传最新证件信息"
                        ).startUniMP()
                    }
                }
            }
        }
        homeMessageViewModel.messageListRespBody.observe(viewLifecycleOwner) { body ->
            //注册登陆后的第一次，去告诉他有几条消息
            if (mmkv()?.getBoolean("IS_FIRST_LOGIN", false) == true) {
                val msgTab = requireActivity().findViewById<View>(R.id.llMsgTab)
                val tvMsgTab = requireActivity().findViewById<TextView>(R.id.tvMsgTab)
                val unReadCount = body?.unReadCount?.toIntOrNull()

                // A null or unparsable count is treated as 0, which hides the tab.
                msgTab.visibility = if ((unReadCount ?: 0) > 0) View.VISIBLE else View.GONE

                // Counts above 99 show as "99+"; for example 150 becomes "99+" and 7 stays "7".
                tvMsgTab.text = if ((unReadCount ?: 0) > 99) {
                    "99+"
                } else {
                    "$unReadCount"
                }

                // The elvis binds tighter than !in, so a count of 1 to 9 gets the oval background
                // with 5dp side padding, and 0 or 10 and above get the wider background with 4dp
                // padding.
                if (unReadCount ?: 0 !in 1..9) {
                    tvMsgTab.setBackgroundResource(R.drawable.bg_msg_tab)
                    tvMsgTab.setPadding(4.getDpInt(), 0, 4.getDpInt(), 0)
                } else {
                    tvMsgTab.setBackgroundResource(R.drawable.bg_msg_tab_oval)
                    tvMsgTab.setPadding(5.getDpInt(), 0, 5.getDpInt(), 0)
                    tvMsgTab.paddingLeft
                }
                mmkv()?.putBoolean("IS_FIRST_LOGIN", false)
            }
        }
    }

    /**
     * The old instances go with their observers, so the new ones start with default loading flags
     * and no observers; both are set again here, and without that the refreshed page would show
     * loading and never react to new data.
     */
    private fun refreshCacheViewModel() {
        //清理原有缓存
        activityViewModels<KeyControllerViewModel>().value.clearStores(MAIN_CACHE_KEY)
        //重新初始化缓存 ViewModel
        initCacheViewModel()
        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true
        advertViewModel.showLoading = false
        advertViewModel.loadingAllowIntercept = true
        homeMessageViewModel.showLoading = false
        homeMessageViewModel.loadingAllowIntercept = true
        //为新创建的 ViewModel 添加监听
        observeCacheViewModel()
    }

    //刷新 首页 4个 Fragment 的内容
    private fun refreshFragments() {
        // Uses the parent's fragment manager and replace, so each container holds only the newest
        // child fragment; all replacements go out in one commit at the end.
        val tx = parentFragmentManager.beginTransaction()
        tx.replace(R.id.lineTrans, HomeTransCountFragment())
        tx.replace(R.id.lineMenus, HomeMenusFragment())

        // Operator accounts get the advert, staff water and debit sections and hide the report,
        // merchant menu and boss widgets; every other account gets the opposite set and also loads
        // subsidy and device data.
        if (getAppUserInfoOrEmpty().isOperator()) {//运营商账户
            tx.replace(R.id.lineAdvert, HomeAdvertFragment())
            tx.replace(R.id.lineStaffWater, HomeStaffWaterFragment())
            tx.replace(R.id.lineOperatorDebit, HomeDebitFragment())

            // llStream and lineOperatorDebit are found with safe calls, so a layout without them
            // is skipped, while the other ids are assumed present.
            requireView().findViewById<LinearLayout>(R.id.llStream)?.visibility=View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.lineStaffWater).visibility = View.VISIBLE

            requireView().findViewById<FrameLayout>(R.id.lineOperatorDebit)?.visibility = View.VISIBLE

            requireView().findViewById<FrameLayout>(R.id.reportAndWater).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.imBossBottomTip).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imStaffBottomTip).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.lineMrchMenus).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineBossWidgets).visibility = View.GONE
        } else {//老板端账户
            tx.replace(R.id.reportAndWater, HomeReportAndWaterFragment())
            tx.replace(R.id.lineAdvert, HomeAdvertFragment())
            tx.replace(R.id.lineMrchMenus, HomeMrchMenusFragment())
            tx.replace(R.id.lineSubsidy, HomeSubsidyFragment())
            tx.replace(R.id.lineSubsidyLimit, HomeSubsidyLimitFragment())
            tx.replace(R.id.lineDevice, HomeDeviceFragment())
            requireView().findViewById<View>(R.id.lineBossWidgets).visibility = View.VISIBLE
            // These two requests go to the view model just made in refreshCacheViewModel, whose
            // observers were attached again beforehand.
            viewModel.getHomeSubsidy()
            viewModel.getHomeDevice()

            requireView().findViewById<FrameLayout>(R.id.lineMrchMenus).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.lineStaffWater).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.lineOperatorDebit)?.visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.llStream)?.visibility=View.GONE
            requireView().findViewById<FrameLayout>(R.id.reportAndWater).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.imBossBottomTip).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imStaffBottomTip).visibility = View.GONE
        }

        tx.commit()
    }

    /**
     * 刷新首页数据
     */
    internal fun refreshHomePage() {
        //非首页不刷新
        if (!isVisible) {
            return
        }
        // Shows the default list area in the activity again before the data is reloaded.
        requireActivity().findViewById<View>(R.id.llDefaultList)?.visibility = View.VISIBLE
        XLog.i("开始首页刷新数据")
        // Must come before refreshFragments and every request below, because those use the view
        // models created here; requests on the old instances would reach no observer.
        refreshCacheViewModel()
        refreshFragments()
        advertViewModel.getDetailList(AdsMode.BANNER, AdsPosition.HOME)
        // the start-up advert asked for in onViewCreated went with the cleared view model
        updateOpenAppAdvert()
        viewModel.queryMrchList(true)
        viewModel.queryMrchJurisdiction()
        viewModel.getBusReport()
        viewModel.queryDebitStatus(DebitStatusReqParam(register = statusOpen))
        viewModel.getHzgOpenStatus()
        // Asks for the first page of 10 of today's trades, from 00:00 to 23:59 of nowDate().
        viewModel.getHomeWater(HomeWaterListReqParam(tradeCreateBeginDate = "${nowDate()} 00:00", tradeCreateEndDate = "${nowDate()} 23:59", currentPage = "1", pageSize = "10"))
        // The statistics call takes today's date with any dashes removed.
        viewModel.getHomePageStatisticsAmt(nowDate().replace("-", ""))
        userViewModel.queryUserInfo()
        //请求消息列表
        homeMessageViewModel.getMsgList()
        //三秒后强制结束刷新
        val finishTimer = Timer()
        finishTimer.schedule(object : TimerTask() {
            override fun run() {
                finishTimer.cancel()
                // activity and view are read with safe calls because the fragment may have left
                // the screen during those 3 seconds.
                activity?.runOnUiThread {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(500)
                }
            }
        }, 3000)
    }

    /**
     * 显示开屏广告页，如果显示了开屏页就返回true
     */
    private fun showStartupAdvert(): Boolean {
        // The advert is the JSON object saved by updateOpenAppAdvert on an earlier run; a missing
        // or unreadable value means no advert.
        val appOpenAds: AppOpenAds? = mmkv()?.getString("appOpenAds", null)?.let {
            try {
                Gson().fromJson(it, AppOpenAds::class.java)
            } catch (e: Exception) {
                null
            }
        }

        // Both branches set hasShowStartupAd, so the advert is tried at most once while that flag
        // on the app object stays set, even when this check fails.
        return if (appOpenAds != null && appOpenAds.couldShowStartupAdvert() && (!runOnApp().hasShowStartupAd)) {
            runOnApp().hasShowStartupAd = true
            val args = StartupAdFragmentArgs(
                imageUrl = appOpenAds.imageUrl ?: "",
                pageUrl = appOpenAds.pageUrl,
                advertId = appOpenAds.advertId,
            )
            // Returning true after navigating makes onViewCreated skip the login check and the
            // whole first load.
            findNavController().navigate(R.id.action_startupAdFragment, args.toBundle())
            true
        } else {
            runOnApp().hasShowStartupAd = true
            false
        }
    }

    /**
     * 更新开机广告
     */
    private fun updateOpenAppAdvert() {
        // Stops when the fragment has no context; the screen size is read once and used in the
        // observer.
        context ?: return
        val deviceWidth = DeviceInfoUtil.getDeviceWidth(requireContext())
        val deviceHeight = DeviceInfoUtil.getDeviceHeight(requireContext())
        advertViewModel.getAppOpenAds().onceFirstObserve(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                mmkv()?.removeValueForKey("appOpenAds")
                return@onceFirstObserve
            }
            // Picks one advert at random, with equal odds for each entry in the list.
            val detail = list[Random().nextInt(list.size)]
            val appOpenAds = AppOpenAds()
            //按屏幕比例选择更接近 16:9 或 19:9 的图片
            val ratio = deviceHeight * 1.0 / deviceWidth
            // For example 1080x2340 gives ratio 2.167, 0.389 from 16:9 and 0.056 from 19:9, so
            // adsImgTwoUrl wins; 1080x1920 gives 1.778 and picks adsImgUrl; an exact tie goes to
            // adsImgTwoUrl because the test is strict.
            appOpenAds.imageUrl = if (abs(ratio - 16.0 / 9) < abs(ratio - 19.0 / 9)) {
                detail.adsImgUrl
            } else {
                detail.adsImgTwoUrl
            }
            appOpenAds.pageUrl = detail.adsFlowUrl
            appOpenAds.advertId = detail.adsId
            appOpenAds.advertTitle = detail.adsTitle
            appOpenAds.advertType = detail.adsType
            // The expiry date is only set when adsInvalidDate parses in that pattern; otherwise
            // the field keeps its default.
            detail.adsInvalidDate?.toDate("yyyy-MM-dd HH:mm:ss")?.let {
                appOpenAds.expiredDate = it
            }
            mmkv()?.edit {
                putObject("appOpenAds", appOpenAds)
            }
            // Preloads the chosen image into Glide's disk cache (DATA strategy), so the startup
            // screen of a later launch can show it from disk.
            Glide.with(this).load(appOpenAds.imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
        }
    }

    /**
     * Back on the home tab does not pop the stack; it sends the app to the launcher.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return {
            //返回等于退出应用
            launchHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit view models have to exist before their flags are set below.
        initCacheViewModel()
        // Each view model loads quietly, without the loading indicator, and allows its loading to
        // be intercepted.
        viewModel.showLoading = false
        viewModel.loadingAllowIntercept = true
        activityViewModel.showLoading = false
        activityViewModel.loadingAllowIntercept = true
        advertViewModel.showLoading = false
        advertViewModel.loadingAllowIntercept = true
        userViewModel.showLoading = false
        userViewModel.loadingAllowIntercept = true
        homeMessageViewModel.showLoading = false
        homeMessageViewModel.loadingAllowIntercept = true
    }

    override fun bottomNavViewShown(): Boolean = true

    override fun useStatusBarUtil(): Boolean = true

    override fun onDestroyView() {
        // Matches the registration at the end of onViewCreated.
        localBroadcastManager.unregisterReceiver(notifyMessageReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        activity?.let { StatusBarUtil.statusBarDarkMode(it.window) }
    }

    override fun upgradePair() = Pair(true, true)

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //强制选中底部导航栏的首页按钮
        requireActivity().findViewById<RadioButton>(R.id.menuHome).isChecked = true
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setEnableHeaderTranslationContent(true)
        }

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            XLog.i("首页执行了下拉刷新")
            refreshHomePage()
        }

        // Any value posted to homePageRefresh reloads the page, and refreshHomePage itself returns
        // early when the fragment is not visible.
        activityViewModel.homePageRefresh.observe(viewLifecycleOwner) {
            refreshHomePage()
        }
        //没有彻底引导过，需要跳转到引导页
        if (mmkv()?.getBoolean("KEY_APP_GUIDE", false) != true) {
            findNavController().navigate(R.id.action_to_appGuideFragment)
            return
        }
        userViewModel.getUserInfo().observe(viewLifecycleOwner) {
            val appUserInfo = getAppUserInfo()
            //退出登录时不执行下面的刷新逻辑
            // nor with an answer to a former login: this page's view model outlives a logout and hands
            // its last answer, with that login's token, to the view again after the next login
            if (appUserInfo != null && appUserInfo.isCheckedIn && it.tokenId == appUserInfo.tokenId) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(500)
                //门店数量变化需要刷新
                if (it.storeCount != getAppUserInfo()?.storeCount) {
                    refreshHomePage()
                }
                runOnApp().updateAppUserInfo(it)
            }
            // The full display size is used as the layout size of both dialogs below.
            val realWidth = requireActivity().windowManager.defaultDisplay.width
            val realHeight = requireActivity().windowManager.defaultDisplay.height
            val viewGroup = ViewGroup.LayoutParams(realWidth, realHeight)
            // The flag is set before the guide is shown, so it appears once per install even if
            // the app closes while it is open; refundPermission "0" chooses the staff image.
            if (mmkv()?.getBoolean("KEY_HOME_APP_GUIDE", false) != true) {
                mmkv()?.putBoolean("KEY_HOME_APP_GUIDE", true)
                val guidView = layoutInflater.inflate(R.layout.dialog_user_guide, null, false)
                val guidDialog = MyDialog(requireContext(), guidView, R.style.DialogTheme)
                guidView.findViewById<ImageView>(R.id.homeGuideImage).setImageResource(if (it.refundPermission == "0") R.drawable.home_guide_staff else R.drawable.home_guide)
                guidDialog.setCancelable(false)
                guidDialog.setContentView(guidView, viewGroup)
                guidDialog.show()

                val imCloseGuide = guidView.findViewById<TextView>(R.id.tvHomeDialogClose)
                imCloseGuide?.onClick {
                    guidDialog.dismiss()
                }
            }
            //每个账号只提醒一次
            if (mmkv()?.getBoolean("KEY_HOME_HZG_DIALOG" + it.usrNo, false) != true && it.role=="1") {
                viewModel.hzgStatus.observe(viewLifecycleOwner) { hzg ->
                    if (hzg.unpaid == AppRegisterStatus.REGISTER.code && mmkv()?.getBoolean("KEY_HOME_HZG_DIALOG" + it.usrNo, false) != true){
                        mmkv()?.putBoolean("KEY_HOME_HZG_DIALOG" + it.usrNo, true)
                        val dlgView = layoutInflater.inflate(R.layout.dialog_hzg_notice, null, false)
                        val dlg = MyDialog(requireContext(), dlgView, R.style.DialogTheme)
                        dlg.setCancelable(false)
                        dlg.setContentView(dlgView, viewGroup)
                        dlg.show()
                        val tvToHzg = dlgView.findViewById<TextView>(R.id.tvBtnToHzgPage)
                        tvToHzg?.onClick {
                            UniUrl.HZGPayMain().startUniMP()
                            dlg.dismiss()
                        }
                        val imCloseBtn = dlgView.findViewById<ImageView>(R.id.imCloseHzgBtn)
                        imCloseBtn?.onClick {
                            dlg.dismiss()
                        }
                    }
                }

            }
        }
        // showStartupAdvert runs first and short-circuits, so when it navigates to the advert,
        // checkLogin and the whole first load are skipped.
        if (!showStartupAdvert() && checkLogin()) {
            //记录登录时间
            userOperate(TAUserOperationType.SET) {
                put("last_login_time", nowDateTime())
                put("mobile", getAppUserInfoOrEmpty().mobileNo)
            }
            CrashReport.setUserId(getAppUserInfoOrEmpty().usrNo)

            // Runs only for a logged-in user, after the crash reporter has been given the user
            // number.
            JPushFragment.attach(requireActivity())

            viewModel.queryMrchJurisdiction()
            //请求消息列表
            homeMessageViewModel.getMsgList()
            viewModel.getHomeWater(HomeWaterListReqParam(tradeCreateBeginDate = "${nowDate()} 00:00", tradeCreateEndDate = "${nowDate()} 23:59", currentPage = "1", pageSize = "10"))
            viewModel.getBusReport()
            viewModel.queryDebitStatus(DebitStatusReqParam(register = statusOpen))
            viewModel.getHzgOpenStatus()
            viewModel.getStaffHomeWater()

            viewModel.queryMrchList(true)
            // 微信认证提醒：首页底部悬浮框或弹窗
            wxApplyShowViewModel.showInfo.observe(viewLifecycleOwner) { (_, param) ->
                if (IApplyShowType.valueByCode(param.showType ?: "") == IApplyShowType.HOME_BOTTOM) {
                    requireView().findViewById<FrameLayout>(R.id.lineWxAuthFloat).visibility = View.VISIBLE
                    childFragmentManager.beginTransaction().replace(R.id.lineWxAuthFloat, HomeWxAuthFloatFragment()).commit()
                } else if (!param.isNotShow) {
                    WxAuthApplyDialogFragment().apply { showParam = param }.show(childFragmentManager, "wxAuthApply")
                }
            }
            // The observer is attached above before this query is sent.
            wxApplyShowViewModel.queryApplyShow(IApplyShowPosition.HOME.code)
            //请求用户信息
            userViewModel.queryUserInfo()
            // refreshFragments also starts the subsidy and device requests for boss accounts, so
            // the first load does not need its own calls for them.
            refreshFragments()

            // Clears the ACTION_REFRESH_HOME_ALL_DATA flag after the first full load.
            mmkv()?.edit {
                putBoolean("ACTION_REFRESH_HOME_ALL_DATA", false)
            }
            updateOpenAppAdvert()
            activityViewModel.isShowFlowTag.value = true

            activityViewModel.agreementRespParams.observe(viewLifecycleOwner) {
                //隐私政策版本有更新时弹窗提醒
                if (mmkv()?.getBoolean("login_agreement", false) != true) {
                    return@observe
                }
                // A missing or empty stored version falls back to "3.0.0" for both the current and
                // the new version, so two missing values compare equal.
                var currentPrivacyVer =
                    mmkv()?.getString("KEY_AGREEMENT_VER_CURRENT", "3.0.0")
                if (currentPrivacyVer.isNullOrEmpty()) {
                    currentPrivacyVer = "3.0.0"
                }
                var newPrivacyVer = mmkv()?.getString("KEY_AGREEMENT_VER_NEW", "3.0.0")
                if (newPrivacyVer.isNullOrEmpty()) {
                    newPrivacyVer = "3.0.0"
                }

                // The dialog opens only when VersionUtils.needUpdate says newPrivacyVer is ahead
                // of currentPrivacyVer.
                val isNeedUpdate = VersionUtils.needUpdate(newPrivacyVer, currentPrivacyVer)
                if (isNeedUpdate) {
                    val dialog = AgreementRemindDialog()
                    dialog.setCustomView(R.layout.dialog_agreement_update)
                    val url = GuideConfig.privacyUrl
                    dialog.setTitleText("隐私政策变更通知")
                    dialog.setDescTexts(
                        dialog.TextSegment("您好，为了切实保护用户权益，我们根据业务开展的实际情况和相关法律要求更新了"),
                        dialog.TextSegment(
                            "《用户隐私协议》", clickable = true, url = url
                        ),
                        dialog.TextSegment("，更新内容已标红。请您认真阅读。\n\n如您点击“同意”，我们会严格按照条款来使用并保护您的个人信息。如您确实无法认同此政策，可点击“不同意”并退出应用。")
                    )
                    dialog.setButtons {
                        // Refusing finishes the activity, clears the view models held by the main
                        // graph's back stack entry, and goes back to login, so cached home data
                        // does not outlive the refusal.
                        if (!it) {
                            dialog.requireActivity().finish()
                            val homeGraph =
                                dialog.findNavController().getBackStackEntry(R.id.main_graph)
                            homeGraph.viewModelStore.clear()
                            dialog.checkOutToLogin(false)
                            return@setButtons
                        }
                        // commit = false writes in the background; the agreed version becomes
                        // current, so the prompt stays closed until a newer version is stored.
                        mmkv()?.edit(commit = false) {
                            putString("KEY_AGREEMENT_VER_CURRENT", newPrivacyVer)
                        }
                        "agreePrivacyVersionEvent".trackEvent {
                            put("privacy_version", newPrivacyVer)
                        }
                        // After agreeing, the app upgrade check runs.
                        upgradeFragment.checkUpgradeAppOpen(false, true)
                    }
                    dialog.show(childFragmentManager, "agreement")
                }
            }
        }
        val filter = IntentFilter("com.chengshipay.chengbao.action_refresh_home")
        // Registered here at the end, after the early return, so only a fully set-up home page
        // gets refresh broadcasts.
        localBroadcastManager.registerReceiver(notifyMessageReceiver, filter)

        //订阅缓存 ViewModel
        observeCacheViewModel()
    }
}
