/*
 * Shows the home page's grid of feature tiles and turns each tap into a navigation step.
 * onViewCreated calls initMenus, which picks a tile list from the current user's role, binds it
 * through MenuAdapter on a four-column grid, and installs a click handler that first stops users
 * without a bound merchant, then logs the tap and navigates. The transaction-flow tile is the
 * exception: for non-operators it asks TradeSumViewModel for the merchant count, and the observer
 * registered in onViewCreated then chooses between the summary graph and the flow graph. Back
 * press goes to launchHome.
 */
package com.alberix.huilaidian.merchant.fragments.home

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MenuAdapter
import com.alberix.huilaidian.merchant.entities.HOME_PAGE_MENUS
import com.alberix.huilaidian.merchant.entities.HOME_PAGE_MENUS_OPERATOR
import com.alberix.huilaidian.merchant.entities.HOME_PAGE_MENUS_OPERATOR_REFUND
import com.alberix.huilaidian.merchant.entities.HomeMenu
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.transflow.TradeSumListFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.TradeSumViewModel

class HomeMenusFragment : BaseFragment() {
    /**
     * Scoped to main_graph through navGraphViewModels, so destinations inside that graph get the
     * same instance.
     */
    private val viewModel:MainViewModel by navGraphViewModels(R.id.main_graph)
    private fun initMenus(){
        // Four columns, laid out vertically, not reversed.
        val layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager = layoutManager;
        }
        val userInfo = getAppUserInfoOrEmpty()
        val menus = mutableListOf<HomeMenu>()
        // The refund check must come first, because a refundable operator also passes isOperator;
        // any other operator gets the operator list, and every other role gets the default list.
        val list = if(userInfo.isOperator()&&userInfo.isRefundable())HOME_PAGE_MENUS_OPERATOR_REFUND else if(userInfo.isOperator())HOME_PAGE_MENUS_OPERATOR else HOME_PAGE_MENUS
        menus.addAll(list)
        if("envP".contains("envT")){
            menus.add(HomeMenu.Test())
            menus.add(HomeMenu.UniTest())
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            val myAdapter = MenuAdapter(menus)
            // userInfo is read once when the menus are built, so every tap uses that snapshot
            // rather than a fresh lookup.
            myAdapter.setOnItemClickListener { menu ->
                if(userInfo.isUser()){
                    popConfirmAndCancelDialog(dialogMessage = "未检测到绑定的商户信息，请绑定商户后重试。", cancelText = "稍后绑定", confirmText = "去绑定"){
                        findNavController().navigate(R.id.action_home_to_mrchBindFragment)
                    }
                    return@setOnItemClickListener
                }
                // An operator with no merchant only sees an informational dialog.
                if(userInfo.isOperatorNoMrch()){
                    popConfirmDialog(dialogMessage = "当前账号无绑定商户，请联系商家")
                    return@setOnItemClickListener
                }
                trackEvent("homePageClick", params = {
                    put("click_btn_name",menu.title)
                })
                // Each branch yields a navigation action id, except TransFlow, which navigates by
                // itself and returns early.
                val action = when (menu) {
                    is HomeMenu.DeviceBind -> R.id.action_device_graph
                    is HomeMenu.OperatorOption -> R.id.action_operator_graph
                    is HomeMenu.SettleOption -> R.id.action_home_to_settleSettingsFragment
                    is HomeMenu.Bills -> R.id.action_home_to_bills_graph
                    is HomeMenu.QRCode -> R.id.action_homeFragment_to_paymentCodeFragment
                    is HomeMenu.TransFlow -> {
                        //获取当前商户总数量
                        if(userInfo.isOperator()){
                            findNavController().navigate(R.id.action_home_to_trans_flow_graph)
                        }else{
                            // Navigation happens later, when the merchantNum observer set up in
                            // onViewCreated receives the count.
                            tradeSumViewModel.queryMerchantTradeSum()
                        }
                        return@setOnItemClickListener
                    }
                    is HomeMenu.Test -> R.id.action_to_testGraph
                    is HomeMenu.Refund -> R.id.action_to_transRefundGraph
                    is HomeMenu.UniTest -> R.id.action_to_uni_test
                }
                findNavController().navigate(action)
                // Only the device tile leaves a trace: after navigating, the home page is stored
                // in mmkv under the device-activation entry key.
                when(action){
                    R.id.action_device_graph->{
                        mmkv()?.edit()?.apply {
                            putString("设备激活入口","首页")
                           apply()
                        }
                    }
                }
            }
            adapter = myAdapter
        }
    }
    override fun layoutResId(): Int {
        return R.layout.home_menus_fragment
    }

    /**
     * Scoped to this fragment and created lazily on first access, either from the TransFlow tap or
     * from the observer below.
     */
    internal val tradeSumViewModel:TradeSumViewModel by viewModels()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMenus()
        // Tied to viewLifecycleOwner, so the observer is removed with the view; for example, a
        // count of 3 opens the summary list with argument "1", while 1 or 0 opens the flow graph
        // directly.
        tradeSumViewModel.merchantNum.observe(viewLifecycleOwner, Observer {
            num->
            if(num>1){
                findNavController().navigate(R.id.action_home_to_trans_sum_graph, TradeSumListFragmentArgs("1").toBundle())
            }else{
                findNavController().navigate(R.id.action_home_to_trans_flow_graph)
            }
        })

    }
    /**
     * The returned lambda serves as the back-press callback body and sends the user to the home
     * screen instead of popping this fragment.
     */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        return {
            launchHome(this@HomeMenusFragment)
        }
    }
    override fun enableCacheView(): Boolean = false
    override fun useStatusBarUtil(): Boolean =false
}
