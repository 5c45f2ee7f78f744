/*
 * Lists the user's bank cards, opens a card's detail screen on tap, and starts card binding only
 * for users whose real-name status is verified. The fragment's own view model holds the card list
 * and real-name info. An activity-scoped instance of the same view model type acts as a refresh
 * signal: every value set on its listRefreshLive makes this screen query the cards again. Query
 * results come back through bankCards to the adapter and decide whether the list or the empty
 * layout is shown.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.RecyclerViewPaddingDecoration
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.apiservice.verified.RealNameVerifiedInfo
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.bindcard.BindCardFragmentArgs
import com.alberix.huilaidian.merchant.utils.RecyclerViewDivider
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.UserBankListViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout

import net.welvenia.android.uikit.button.UIKitCommonButton

class UserBankListFragment : BaseFragment() {
    private val viewModel: UserBankListViewModel by fragmentViewModels()
    private val refreshModel: UserBankListViewModel by activityViewModels()
    internal val mAdapter: UserBankAdapter by lazy { UserBankAdapter() }
    override fun layoutResId(): Int = R.layout.user_bank_list_fragment
    /**
     * Set in onCreate and cleared on the first onViewCreated, so the list setup below runs once
     * per fragment instance, not on every view creation.
     */
    private var mFromCreate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFromCreate = true
        // The view does not exist yet, so the listRefreshLive observer added in onViewCreated
        // receives this value as soon as it is attached and runs the first query.
        refreshModel.listRefreshLive.value = true
    }

    override fun onStart() {
        // Records the view event each time onStart runs, including when the user returns from
        // another screen.
        super.onStart()
        "bankCardView".trackEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the toolbar title (bank card management) only when a toolbar exists.
        toolbar?.init { title = "银行卡管理" }
        if (mFromCreate) {
            mFromCreate = false
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                RecyclerViewDivider().also {
                    // Converts 10dp to pixels and truncates; at a density of 3.0 this gives a 30px
                    // gap between cards.
                    it.height = (
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10F,
                            requireContext().resources.displayMetrics
                        ).toInt()
                    )
                }
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                RecyclerViewPaddingDecoration(0F, 15F, 0F, 15F)
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            mAdapter.onItemClickListener = listener@{ currentPosition ->
                if (currentPosition == RecyclerView.NO_POSITION) return@listener
                val currentItem = mAdapter.currentList[currentPosition] as BankCard
                // A null id becomes an empty string, so one check covers both cases; either way
                // the user gets a dialog saying the card id is empty instead of a navigation.
                val bankCardId = currentItem.bankCardId ?: ""
                if (bankCardId.isNotEmpty()) {
                    findNavController().navigate(
                        R.id.action_to_userBankDetailFragment,
                        UserBankDetailFragmentArgs(bankCardId, currentItem).toBundle()
                    )
                } else {
                    popConfirmDialog(dialogMessage = "银行卡ID（bankCardId）为空")
                }
            }
        }

        viewModel.bankCards.observe(viewLifecycleOwner) { it ->
            mAdapter.submitList(it) {
                // Runs in the submitList callback, so currentList holds the new cards; zero cards
                // shows the empty layout and hides the list, otherwise the reverse.
                if (mAdapter.currentList.size == 0) {
                    requireView().findViewById<CommonEmptyListLayout>(R.id.lineEmpty)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        ?.visibility = View.GONE
                } else {
                    requireView().findViewById<CommonEmptyListLayout>(R.id.lineEmpty)
                        ?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        ?.visibility = View.VISIBLE
                }
            }
        }
        // Any value, true or false, triggers a query, and each newly created view receives the
        // latest value, so every recreated view reloads the list.
        refreshModel.listRefreshLive.observe(viewLifecycleOwner) {
            viewModel.queryBankList()
        }

        requireView().findViewById<UIKitCommonButton?>(R.id.suction_button)
            ?.setText("绑定银行卡")
        requireView().findViewById<UIKitCommonButton?>(R.id.suction_button)?.onClick {
            val realNameVerifyInfo = viewModel.realNameInfo.value
            // Real-name info may not have arrived yet, so a loading indicator is shown until
            // realNameInfo emits a value.
            if (realNameVerifyInfo == null) {
                showLoading(true)
                viewModel.realNameInfo.observe(viewLifecycleOwner) { info ->
                    viewModel.realNameInfo.removeObservers(viewLifecycleOwner)
                    dismissLoading()
                    checkAndBindCard(info)
                }
            } else {
                checkAndBindCard(realNameVerifyInfo)
            }
        }
    }

    internal fun checkAndBindCard(realNameVerifyInfo: RealNameVerifiedInfo?) {
        // Only verifyStatus "1" passes. Null info or any other status shows a dialog whose confirm
        // button (go to verification) opens the real-name graph, and the method then returns
        // without binding.
        if (realNameVerifyInfo?.verifyStatus != "1") {
            popConfirmAndCancelDialog(
                dialogMessage = "当前用户未进行实名认证，请先进行认证",
                confirmText = "前往认证"
            ) {
                findNavController().navigate(R.id.action_userBankListFragment_to_real_name_auth_graph)
            }
            return
        }
        // The info is non-null here, because null info gives a null status that failed the check
        // above; the real name is passed to the bind-card screen.
        val realName = realNameVerifyInfo.realName
        findNavController().navigate(
            R.id.action_to_bind_card_no,
            BindCardFragmentArgs(realName).toBundle()
        )
    }

    override fun getNavigationBarColor(): Int = Color.WHITE
}
