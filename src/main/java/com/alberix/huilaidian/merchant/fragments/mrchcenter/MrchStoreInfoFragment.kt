/*
 * Shows a merchant store's details as a read-only form, filled from a view model that it shares
 * with the page holding it. One observer on the store info live data rewrites every field whenever
 * a value arrives. Phone, ID and card numbers are masked before display. The settlement fee row
 * appears only for some settlement types. Two rates are shown as a lowered figure next to the
 * original struck through.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelStoreOwner
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.coverCardNo
import com.alberix.huilaidian.merchant.utils.coverIDCard
import com.alberix.huilaidian.merchant.utils.coverPhoneNo
import com.alberix.huilaidian.merchant.utils.doubleToString
import com.alberix.huilaidian.merchant.utils.Double
import com.alberix.huilaidian.merchant.viewmodels.MrchDetailViewModel
import net.welvenia.android.uikit.form.UIKitFormGroup
import net.welvenia.android.uikit.form.UIKitFormItemText

@Suppress("FunctionName")
class MrchStoreInfoFragment(owner: ViewModelStoreOwner? = null) : BaseFragment() {

    /**
     * The view model comes from the owner's store, not this fragment's, so the owner and this
     * fragment see the same data. When the system makes the fragment again it has no owner, and
     * takes the page that holds it.
     */
    private val viewModel: MrchDetailViewModel by createViewModelLazy(MrchDetailViewModel::class, { (owner ?: requireParentFragment()).viewModelStore }, null)

    override fun layoutResId() = R.layout.fragment_store_info

    /**
     * Only "2" and "3" have labels; any other type gives an empty string. The observer skips this
     * call for null, empty and "1", so an unknown type such as "4" shows the fee row with an empty
     * label.
     */
    private fun getSettleName(settleType: String): String {
        return when (settleType) {
            "2" -> "D1附加服务费率"
            "3" -> "D0附加服务费率"
            else -> ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both header labels are set once, before any data arrives, using legacy HTML mode so the
        // per-mille unit is drawn in gray after the title. The observer may later hide the
        // settlement header, but its label is already in place.
        requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFeeHeader)?.setLabel(
                HtmlCompat.fromHtml("结算费率 <font color=\"#818181\">(‰)</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))

        requireView().findViewById<UIKitFormItemText>(R.id.itemTransFeeHeader)?.setLabel(
                HtmlCompat.fromHtml("交易费率 <font color=\"#818181\">(‰)</font>", HtmlCompat.FROM_HTML_MODE_LEGACY))

        // The observer is bound to viewLifecycleOwner, so it only runs while the view exists and
        // requireView() is safe inside it. Every emission looks each view up by id again and
        // overwrites all of them.
        viewModel.storeInfoLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<UIKitFormItemText>(R.id.itemStoreNo)?.text = it.storeNo
            requireView().findViewById<UIKitFormItemText>(R.id.itemStoreName)?.text = it.storeName
            requireView().findViewById<UIKitFormItemText>(R.id.itemStoreAddress)?.text = it.storeAddress
            requireView().findViewById<UIKitFormItemText>(R.id.itemStoreMcc)?.text = it.storeMcc
            requireView().findViewById<UIKitFormItemText>(R.id.itemCntName)?.text = it.storeCntName
            // A null phone number is not masked and leaves the item's text null; the ID card
            // number on the next line is handled the same way.
            requireView().findViewById<UIKitFormItemText>(R.id.itemCntPhoneNo)?.text = it.storeCntPhoneNo?.coverPhoneNo()
            requireView().findViewById<UIKitFormItemText>(R.id.itemCntIDCardNo)?.text = it.storeCntIDCardNo?.coverIDCard()
            // "0" and "1" map to their own labels; every other value, null included, falls to the
            // third label.
            requireView().findViewById<UIKitFormItemText>(R.id.itemSettlePattern)?.text = when (it.settlePattern) {
                "0" -> "对公结算"
                "1" -> "法人结算"
                else -> "非法人结算"
            }
            requireView().findViewById<UIKitFormItemText>(R.id.itemSettleAccount)?.text = it.settleAccount
            requireView().findViewById<UIKitFormItemText>(R.id.itemSettleBank)?.text = "${it.settleBanKName} (${it.settleCardNo?.coverCardNo(0)})"
            val settleType = it.settleInfo?.settleType
            // Null, "" or "1" hides the header and fee rows. "2" shows them with the D1 label and
            // "3" with the D0 label, and settleFee becomes the value.
            if (!settleType.isNullOrEmpty() && settleType != "1") {
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFeeHeader)?.visibility = View.VISIBLE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFee)?.visibility = View.VISIBLE

                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFee)?.setLabel(getSettleName(settleType))
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFee)?.text = it.settleInfo?.settleFee
            } else {
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFeeHeader)?.visibility = View.GONE
                requireView().findViewById<UIKitFormItemText>(R.id.itemSettleFee)?.visibility = View.GONE
            }
            // When settleInfo is null this block is skipped, so every rate view keeps whatever it
            // showed before. Inside the block, bare names are members of settleInfo.
            it.settleInfo?.run {
                requireView().findViewById<UIKitFormItemText>(R.id.itemFeeAliScan)?.text = feeAliScan
                requireView().findViewById<UIKitFormItemText>(R.id.itemFeeWxScan)?.text = feeWxScan

                // The normal rate is shown struck through next to the rate with a 10% discount
                val feeUnionScanBorrowNormalText = SpannableString("($feeUnionScanBorrowNormal)").apply {
                    // The span runs from index 1 to length - 1, with an exclusive end, so the
                    // parentheses are not struck. For "(3.8)", which has length 5, indices 1 to 4
                    // strike only "3.8".
                    setSpan(StrikethroughSpan(), 1, this.length -1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The parsed rate is multiplied by 0.9. For 3.8 the product is about 3.42 before
                // doubleToString formats it.
                val feeUnionScanBorrowNormalReal = feeUnionScanBorrowNormal.Double
                requireView().findViewById<TextView>(R.id.tvFeeUnionScanBorrowNormalDiscount).let {
                    it.text = feeUnionScanBorrowNormalReal.times(0.9).doubleToString()
                }
                requireView().findViewById<TextView>(R.id.tvFeeUnionScanBorrowNormal).let {
                    it.text = feeUnionScanBorrowNormalText
                }

                requireView().findViewById<UIKitFormItemText>(R.id.itemFeeUnionScanBorrowFavour)?.text = feeUnionScanBorrowFavour
                requireView().findViewById<UIKitFormItemText>(R.id.itemFeeUnionScanLoanNormal)?.text = feeUnionScanLoanNormal
                requireView().findViewById<UIKitFormItemText>(R.id.itemFeeUnionScanLoanFavour)?.text = feeUnionScanLoanFavour

                // The group's visibility follows isBankCardIncome() on the settle info. The debit
                // and credit fields below are still filled when the group is hidden.
                requireView().findViewById<UIKitFormGroup>(R.id.isBankCardIncomeGroup).let {
                    it.visibility = if (isBankCardIncome()) View.VISIBLE else View.GONE
                }
                // The debit rate uses the same pattern as the scan rate above: struck-through
                // original in parentheses and the 0.9 product beside it.
                val debitFeeRatText = SpannableString("($debitFeeRat)").apply {
                    setSpan(StrikethroughSpan(), 1, this.length -1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val debitFeeRatReal = debitFeeRat.Double
                requireView().findViewById<TextView>(R.id.tvDiscount).let {
                    it.text = debitFeeRatReal.times(0.9).doubleToString()
                }
                requireView().findViewById<TextView>(R.id.tvDebitFeeRat).let {
                    it.text = debitFeeRatText
                }

                // Unlike the form items above, these lookups use no safe call.
                requireView().findViewById<UIKitFormItemText>(R.id.itemCreditFeeRat).text = creditFeeRat
                requireView().findViewById<UIKitFormItemText>(R.id.itemDebitUplmt).text = debitUplmt
                requireView().findViewById<UIKitFormItemText>(R.id.itemYsfDebitCardFeeRat).text = ysfDebitCardFeeRat
                requireView().findViewById<UIKitFormItemText>(R.id.itemYsfCreditCardFeeRat).text = ysfCreditCardFeeRat
            }
        })
    }

    /**
     * Returning false keeps BaseFragment's status bar utility off for this fragment.
     */
    override fun useStatusBarUtil(): Boolean {
        return false
    }

    /**
     * Returning null adds no back-press callback from this fragment.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = null
}
