/*
 * Shows a merchant settings screen whose items cover the phone number, settlement type, settlement
 * bank card and unbinding. onCreate copies the required merchant info and the optional merchant
 * status from the navigation arguments into fields. onViewCreated then fills each item's text and
 * wires its click handler. The phone, settlement type and bank items are clickable only when the
 * merchant info allows that change, and each click first checks the status through disableModify.
 * When disableModify reports true, the click shows a message instead of navigating.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.authorize.supportMrchPhoneChange
import com.alberix.huilaidian.merchant.authorize.supportSettleCardChange
import com.alberix.huilaidian.merchant.authorize.supportSettleTypeChange
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.fragments.d0settle.SettleSettingsFragmentArgs
import com.alberix.huilaidian.merchant.utils.coverCardNo
import com.alberix.huilaidian.merchant.utils.coverPhoneNo
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import kotlinx.android.synthetic.main.mrch_settings_fragment.*
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.toast

class MrchSettingsFragment : BaseFragment() {

    override fun layoutResId(): Int = R.layout.mrch_settings_fragment

    /**
     * Set in onCreate from the required argument; the fragment lifecycle runs onCreate before
     * onViewCreated, so the click handlers always see it initialised.
     */
    private lateinit var mMrchInfo: MrchInfo
    /**
     * Optional; when null, every `== true` check below evaluates to false, so no change is
     * blocked.
     */
    private var mMrchStatus: MrchStatusBody? = null

    /**
     * True when either status check returns true; the click handlers use it to refuse navigation
     * to the modify screens.
     */
    private fun MrchStatusBody.disableModify(): Boolean {
        return isNeedSupplement() || mrchStatusDoing()
    }

    /**
     * Only a stlSign of exactly "0" counts as public settlement; any other value, including null,
     * does not.
     */
    private fun isPublicSettle(mrchInfo: MrchInfo): Boolean {
        return mrchInfo.stlSign == "0"
    }

    // Attaches the click handler when enabled, otherwise hides the item's right arrow.
    private fun UIKitFormItemText.updateItemStatus(enabled: Boolean = true, function: (View) -> Unit) {
        if (enabled) onClick(function) else setRightIcon(null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle throws IllegalArgumentException when mrchInfo is absent or null, so a bad
        // navigation fails here rather than at the first use of the lateinit field.
        val args = MrchSettingsFragmentArgs.fromBundle(requireArguments())
        mMrchInfo = args.mrchInfo
        mMrchStatus = args.mrchStatus
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init { title = "商户设置" }

        itemMrchPhone?.apply {
            setText(mMrchInfo.crpPhoneNo()?.coverPhoneNo())
            updateItemStatus(mMrchInfo.supportMrchPhoneChange()) {
                // Example: a null status gives null == true, which is false, so the click
                // navigates; a status whose disableModify returns true shows the toast and stays
                // on this screen.
                if (mMrchStatus?.disableModify() == true) {
                    this@MrchSettingsFragment.toast("请完成当前商户状态变更再修改")
                } else {
                    // A null merchant number or phone becomes an empty string before it is passed
                    // on.
                    findNavController().navigate(
                        R.id.action_settingsFragment_to_mrchPhoneModify1Fragment,
                        MrchPhoneModify1FragmentArgs(
                            mMrchInfo.mercNo ?: "",
                            mMrchInfo.crpPhoneNo() ?: ""
                        ).toBundle()
                    )
                }
            }
        }

        itemSettleType?.apply {
            setText(mMrchInfo.settleInfo?.settleName ?: "")
            updateItemStatus(mMrchInfo.supportSettleTypeChange()) {
                if (mMrchStatus?.disableModify() == true) {
                    this@MrchSettingsFragment.toast("请完成当前商户状态变更再修改")
                } else {
                    findNavController().navigate(
                        R.id.action_settings_to_settleSettingsFragment,
                        SettleSettingsFragmentArgs(mMrchInfo).toBundle()
                    )
                }
            }
        }

        itemSettleBank?.apply {
            setText("${mMrchInfo.settleBankName} (${mMrchInfo.settleCard?.coverCardNo(0)})")
            // Clickable only for non-public settlement that also allows a card change; a stlSign
            // of "0" disables the item even when supportSettleCardChange returns true.
            updateItemStatus(isPublicSettle(mMrchInfo).not() && mMrchInfo.supportSettleCardChange()) {
                // Unlike the two items above, a blocked click here shows a confirm dialog rather
                // than a toast.
                if (mMrchStatus?.disableModify() == true) {
                    this@MrchSettingsFragment.popConfirmDialog(
                        dialogMessage = "请完成当前商户状态变更再修改"
                    )
                } else {
                    // Forwards this fragment's own argument bundle unchanged, so the destination
                    // receives the same mrchInfo and mrchStatus keys.
                    findNavController().navigate(
                        R.id.action_settings_to_settleModifyFragment,
                        requireArguments()
                    )
                }
            }
        }

        itemMrchUnbind?.apply {
            // There is no enabled check here, so the item is always clickable; only isRiskMerchant
            // returning true stops navigation, and a null status lets it through.
            onClick {
                if (mMrchStatus?.isRiskMerchant() == true) {
                    this@MrchSettingsFragment.popConfirmDialog(
                        dialogMessage = "风险商户无法解绑"
                    )
                } else {
                    findNavController().navigate(
                        R.id.action_mrchSettingsFragment_to_mrchUnbindFragment,
                        Bundle().apply {
                            putAll(
                                WebViewFragmentArgs(
                                    "https://pay.example/public/app-h5/pages/unbind.html"
                                ).toBundle()
                            )
                            putAll(
                                MrchUnbindFragmentArgs(
                                    mMrchInfo.mercNo ?: ""
                                ).toBundle()
                            )
                        }
                    )
                }
            }
        }
    }
}
