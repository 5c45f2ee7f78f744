/*
 * Shows the card from the navigation arguments at once, then replaces it with the result of
 * queryBankCardDetail. Setting the card as the settlement card, or unbinding it after a confirm
 * dialog, goes through UserBankDetailViewModel. Success sets listRefreshLive on the
 * activity-scoped UserBankListViewModel. After setting, the card is queried again; after
 * unbinding, the page closes.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import com.alberix.huilaidian.merchant.contract.activityViewModels
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.glideLoadBank
import com.alberix.huilaidian.merchant.utils.glideLoadBankBg
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.viewmodels.UserBankDetailViewModel
import com.alberix.huilaidian.merchant.viewmodels.UserBankListViewModel

import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.toast

/**
 * One bound card: sets it as the settlement card or unbinds it; either change makes the card list
 * reload.
 */
class UserBankDetailFragment : BaseFragment() {
    private val viewModel: UserBankDetailViewModel by fragmentViewModels()
    /**
     * Activity-scoped, so the card list page reads the same refresh flag.
     */
    private val refreshModel: UserBankListViewModel by activityViewModels()

    override fun layoutResId(): Int = R.layout.user_bank_detail_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "银行卡详情" }
        val args = UserBankDetailFragmentArgs.fromBundle(requireArguments())
        // A passed card shows before the query returns; without one, the page waits for the query.
        args.bankInfo?.let { showCard(it) }

        viewModel.bankCard.observe(viewLifecycleOwner) { showCard(it) }
        viewModel.setCashResult.observe(viewLifecycleOwner) {
            if (it) {
                toast("设置成功")
                refreshModel.listRefreshLive.value = true
                // Queried again so the shown card reflects its new settlement state and the set
                // button hides.
                viewModel.queryBankCardDetail(args.bankCardId)
            }
        }
        viewModel.unbindCardResult.observe(viewLifecycleOwner) {
            if (it) {
                toast("解绑成功")
                refreshModel.listRefreshLive.value = true
                // The card no longer exists, so the page pops back instead of querying again.
                findNavController().popBackStack()
            }
        }

        view.findViewById<UIKitCommonButton>(R.id.btnSetCash).onClick {
            viewModel.setBankCardCash(args.bankCardId, true)
        }
        view.findViewById<UIKitCommonButton>(R.id.btnUnbind).onClick {
            // The unbind request is sent only after the user confirms.
            popConfirmAndCancelDialog(dialogTitle = "温馨提示", dialogMessage = "确认解绑该银行卡？", confirmText = "解绑") {
                viewModel.unbindBankCard(args.bankCardId)
            }
        }
        viewModel.queryBankCardDetail(args.bankCardId)
    }

    private fun showCard(card: BankCard) {
        // Draws nothing when there is no view.
        val root = view ?: return
        val bankId = card.bankId.orEmpty()
        val logoLoaded = root.findViewById<ImageView>(R.id.ivBankLogo).glideLoadBank(context, bankId)
        root.findViewById<View>(R.id.cardLayout).glideLoadBankBg(context, bankId)
        // The text is white when glideLoadBank returns true and dark grey otherwise.
        val textColor = if (logoLoaded) Color.WHITE else Color.parseColor("#333333")
        root.findViewById<TextView>(R.id.tvBankName).apply {
            text = card.bankName
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.tvBankNo).apply {
            // Stars are stripped from the masked number and what remains follows three masked
            // groups; for example, "6222****1234" shows as "****  ****  ****  62221234".
            text = "****  ****  ****  " + (card.bankCardNo?.replace("*", "") ?: "")
            setTextColor(textColor)
        }
        root.findViewById<TextView>(R.id.tvCashFlag).apply {
            isVisible = card.isCashCard()
            setTextColor(textColor)
        }
        // A settlement card is already one, so it cannot be set again.
        root.findViewById<View>(R.id.btnSetCash).isVisible = !card.isCashCard()
    }

    /**
     * This page uses a white navigation bar.
     */
    override fun getNavigationBarColor(): Int = Color.WHITE
}
