package com.alberix.huilaidian.merchant.fragments.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.observe
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.ChangeAvatarActivity
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.contract.startActivityForResult
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.callPhone
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeMessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.KeyControllerViewModel
import com.alberix.huilaidian.merchant.viewmodels.SettingsViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesMainViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main_me.*

/**
 * 首页-我的
 *
 */
class MainMeFragment : BaseFragment() {
    // Scoped to the main_graph back-stack entry, so other destinations in that graph share this
    // instance. The settings model is scoped to the activity instead.
    private val userViewModel: UserViewModel by navGraphViewModels(R.id.main_graph)

    private val shareSettingsViewModel: SettingsViewModel by createViewModelLazy(VMCls = SettingsViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    private lateinit var subsidiesViewModel: SubsidiesMainViewModel
    private lateinit var homeMessageViewModel: HomeMessageViewModel
    private lateinit var viewModel: DevBalanceViewModel

    //头像
    private var mAvatarId: Int = 0

    companion object {
        const val AVATAR_CHANGE_REQUEST = 16
        const val FIRST_PAGE = 1
    }

    /**
     * 清除旧的app版本
     */
    private fun clearOldUniAppVersions() {
        UniUrl.StaffManage().clearOldUniAppVersions()
    }

    private fun initCacheVMObserve() {
        // The application copy is updated first, because the view is then filled from the
        // application's user info rather than from the emitted value.
        userViewModel.getUserInfo().observe(viewLifecycleOwner) {
            runOnApp().updateAppUserInfo(it)
            updateViewData(getAppUserInfoOrEmpty())
            // A null count counts as 0, so the store count is shown. Both branches open the same
            // mini-program page.
            if ((it.merchantCount?.toInt() ?: 0) > 1) {
                itemStores.setText("已拥有${it.merchantCount}家商户")
                itemStores?.onClick {
                    UniUrl.AllMerchant().startUniMP()
                }
            } else {
                itemStores.setText("已拥有${it.storeCount}家门店")
                itemStores?.onClick {
                    UniUrl.AllMerchant().startUniMP()
                }
            }
        }
        subsidiesViewModel.apply {
            showLoading = false
            loadingAllowIntercept = true
            balance.observe(viewLifecycleOwner) {
            }
        }
        //获取可提现金额
        viewModel.myIncentiveBody.observe(viewLifecycleOwner) {

        }
        //消息通信小红点
        homeMessageViewModel.messageListRespBody.observe(viewLifecycleOwner) { respBody ->
            tvNewsNumber.setImageResource(
                if (respBody?.unReadCount?.toIntOrNull()
                        ?: 0 > 0
                ) R.drawable.shape_red_point_bg else R.color.transparent
            )
        }

        // Shows accruingAmt formatted as yuan each time a new body arrives.
        viewModel.myIncentiveBody.observe(viewLifecycleOwner) {
            tvBalance?.text = it.accruingAmt.yuan2formatYuan()
        }
    }

    private fun initCacheViewModel() {
        homeMessageViewModel = cacheHomeMsgViewModel()
        //可提现金额
        viewModel = cacheDevBalanceViewModel()
        subsidiesViewModel = cacheSubsidiesMainViewModel()
    }

    private fun onClickEvent() {
        //我的设备
        itemMyDevice?.onClick {
            UniUrl.EquipmentList().startUniMP()
        }
        //我的店员
        itemMyClerk?.onClick {
            UniUrl.StaffManage().startUniMP()
        }

        //可提现金额（激励金）
        llMeAmt?.onClick { findNavController().navigate(R.id.action_to_dev_balance_graph) }

        //消息通信
        tvMyMessage?.onClick {
            findNavController().navigate(R.id.action_mainMeFragment_to_msg_center_graph)
        }


        ivAvatar.onClick {
            // 0x10 is 16, the same as AVATAR_CHANGE_REQUEST. onActivityResult matches on this
            // literal, so the two must change together.
            startActivityForResult(ChangeAvatarActivity::class, 0x10) {
                putExtra("avatar_id", mAvatarId)
            }
        }

        itemVoiceAndMessage?.onClick {
            findNavController().navigate(R.id.action_to_voiceAndMessageSettingsFragment)
        }
        itemSettings?.onClick {
            findNavController().navigate(R.id.action_me_to_settings_fragment)
        }
        itemManual?.onClick {
            findNavController().navigate(R.id.action_me_to_manualFragment)
        }

        //客服电话
        itemCustomerService?.onClick {
            // Context is null once detached, and then no dialog is shown.
            context?.let {
                val customerServiceNo = it.getString(R.string.comm_customer_service_no)
                this@MainMeFragment.popConfirmAndCancelDialog(
                    dialogMessage = "确定拨打" + customerServiceNo + "吗？",
                    onConfirmListener = {
                        it.callPhone(customerServiceNo)
                    }
                )
            }

        }
    }

    /**
     * 刷新我的界面
     */
    @SuppressLint("SetTextI18n")
    private fun refreshMePage() {
        // Nothing is fetched while the fragment is not visible.
        if (!isVisible) return
        //获取消息列表，判断是否有未读消息
        homeMessageViewModel.getMsgList()
        //查询用户信息
        userViewModel.queryUserInfo()
        viewModel.queryMyIncentive(pageIndex = FIRST_PAGE)
        //获取可提现金额
        subsidiesViewModel.fetchBalance()
        refreshLayout?.finishRefresh(500)
    }

    /**
     * 设置头像
     * @param resId
     */
    private fun setAvatarView(resId: Int) {
        Glide.with(this).load(resId).apply(RequestOptions().apply { circleCrop() }).into(ivAvatar)
    }

    private fun updateViewData(userInfo: UserInfo) {
        // Falls back to usrName when nickName is null or empty.
        tvUserName?.text = if (userInfo.nickName.isNullOrEmpty()) userInfo.usrName else userInfo.nickName
        tvUserPhone?.text = userInfo.mobileNo
        //如果角色是业务员
        if (userInfo.isOperator()) {
            //动态修改界面
            itemMyDevice.visibility = View.GONE
            itemMyClerk.visibility = View.GONE
            llMeAmt.visibility = View.GONE
            hideLineView.visibility = View.VISIBLE
            //卡片距离顶部距离调整
            rlMeCard.run {
                // This cast requires rlMeCard's parent to be a RelativeLayout. The 144dp top
                // margin becomes 432px at density 3.0.
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 144f,
                        this@MainMeFragment.resources.displayMetrics
                    )
                        .toInt(), 0, 0
                )
            }
            tvIdentity.setImageResource(R.drawable.icon_me_item_my_clerk)
        }

        // When the role is "1", "2" or "3", its icon replaces the operator icon set above. Any
        // other role keeps the icon already shown.
        when (userInfo.role) {
            "1" -> tvIdentity.setImageResource(R.drawable.icon_me_item_boss)
            "2" -> tvIdentity.setImageResource(R.drawable.icon_me_item_my_clerk)
            "3" -> tvIdentity.setImageResource(R.drawable.icon_me_item_manager)
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_main_me

    override fun getRealContentView(): View = lineTitle

    override fun getNavigationBarColor(): Int = Color.WHITE

    override fun enableCacheView(): Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate so the lateinit view models are set before onViewCreated calls
        // initCacheVMObserve.
        initCacheViewModel()
        //加载应用的版本号
        shareSettingsViewModel.loadVersionName()
    }

    override fun onResume() {
        super.onResume()
        // Activity is null once detached, and then the status bar is left unchanged.
        activity?.let {
            StatusBarUtil.statusBarDarkMode(it.window)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClickEvent()
        initCacheVMObserve()
        //刷新我的页面的最新数据
        refreshMePage()
        //最新版本号
        shareSettingsViewModel.curVersionNumber.observe(viewLifecycleOwner, Observer {
            // The version text replaces the settings item's label.
            itemSettings.setText("版本号: $it")
        })

        // Pull-to-refresh rebuilds the cached view models before fetching, so the new data lands
        // in fresh instances.
        refreshLayout?.setOnRefreshListener(OnRefreshListener {
            XLog.i("首页执行了下拉刷新")
            refreshCacheViewModel()
            refreshMePage()
        })

        // Falls back to avatar_image_1 when mmkv() returns null or no AVATAR_ID is stored.
        mAvatarId = mmkv()?.getInt("AVATAR_ID", R.drawable.avatar_image_1) ?: R.drawable.avatar_image_1
        setAvatarView(mAvatarId)
        updateViewData(getAppUserInfoOrEmpty())
    }

    private fun refreshCacheViewModel() {
        // Declared locally with the activity's store, so clearing MAIN_CACHE_KEY here affects the
        // same instance any other fragment of this activity gets.
        val keyControllerViewModel: KeyControllerViewModel by createViewModelLazy(
            KeyControllerViewModel::class,
            storeProducer = { requireActivity().viewModelStore },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
        )
        // The order matters: clear first, then re-create the cached view models, then re-observe.
        // Observing before re-creating would leave the observers on the cleared instances.
        keyControllerViewModel.clearStores(MAIN_CACHE_KEY)
        //重新加载ViewModel
        initCacheViewModel()
        //重新绑定监听事件
        userViewModel.getUserInfo().removeObservers(viewLifecycleOwner)
        initCacheVMObserve()
    }

    override fun bottomNavViewShown() = true

    /**
     * 覆写返回按钮的回调
     * @return Function1<OnBackPressedCallback, Unit>
     */
    override fun onBackPressed(): (OnBackPressedCallback) -> Unit = {
        launchHome(this@MainMeFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x10 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives 0. Zero is never passed to Glide, so the shown avatar stays as
            // it was.
            mAvatarId = data?.getIntExtra("avatar_id", 0) ?: 0
            if (mAvatarId != 0) {
                setAvatarView(mAvatarId)
            }
        }
    }
}
