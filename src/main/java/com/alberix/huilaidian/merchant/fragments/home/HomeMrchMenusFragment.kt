/*
 * Builds the merchant home menu: it shows the accumulated subsidy total from the shared
 * MainViewModel and wires each constraint Group to a navigation action or a mini-program page.
 * Most targets are fixed, but the HZG entry depends on the observed registration status and the
 * debit entry depends on the current user info.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.home.AppRegisterStatus
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.uni.module.UniUrl
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.yuan2wan
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import kotlinx.android.synthetic.main.home_mrch_menus_fragment.*

@SuppressLint("SetTextI18n")
class HomeMrchMenusFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.home_mrch_menus_fragment

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = null

    override fun useStatusBarUtil(): Boolean = false

    private lateinit var viewModel: MainViewModel;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is fetched in onCreate so that it already exists when onViewCreated
        // attaches observers.
        viewModel = cacheMainViewModel();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.homeSubsidy.observe(viewLifecycleOwner) {
            // Reads the LiveData value rather than the lambda argument; a null value falls back to
            // "0" before yuan2wan formats it.
            tvUsedAmt?.text = "累计补贴¥" + (viewModel.homeSubsidy.value ?: "0").yuan2wan()
        }

        groupSubsidy.onClick {
            findNavController().navigate(R.id.action_to_subsidiesLimitListFragment)
        }

        groupMall.onClick { UniUrl.MallMenu().startUniMP() }

        groupHZG.onClick {
            // Clearing old observers first keeps repeated clicks from stacking handlers.
            viewModel.hzgStatus.removeObservers(viewLifecycleOwner)
            viewModel.hzgStatus.observe(viewLifecycleOwner) {
                // Removing the observers on the first emission makes each click act only once: a
                // registered status opens the pay page, and any other status opens the guide.
                viewModel.hzgStatus.removeObservers(viewLifecycleOwner)
                XLog.d("好掌柜注册情况" + it.registerStatus)
                if (it.registerStatus == AppRegisterStatus.REGISTER.code) {
                    UniUrl.HZGPayMain().startUniMP();
                } else {
                    UniUrl.HZGGuideMain().startUniMP();
                }
            }
        }

        groupDebit.onClick {
            val appUserInfo = getAppUserInfo()
            // When isUser() is true, the user is asked to bind a store; null user info or false
            // opens the debit guide instead.
            if (appUserInfo?.isUser() == true) {
                popConfirmAndCancelDialog(
                    dialogMessage = "暂未绑定门店，请添加门店以查看更多信息。",
                    cancelText = "取消",
                    confirmText = "去添加"
                ) { UniUrl.StoreBind().startUniMP() }
            } else {
                UniUrl.DebitGuideMain().startUniMP()
            }

        }
    }

    // Sets the click handler on every view referenced by the group.
    private fun Group.onClick(function: (View) -> Unit) {
        // Each referenced id is looked up in the fragment's root view, so this must only run after
        // the view exists.
        referencedIds.forEach {
            requireView().findViewById<View>(it).onClick(function)
        }
    }
}
