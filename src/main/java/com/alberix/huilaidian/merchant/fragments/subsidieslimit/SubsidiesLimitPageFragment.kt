/*
 * Shows one subsidy limit as a page. It reads a SubsidyLimit from the fragment arguments, writes
 * the merchant name, period, type and quota figures into the layout's text views, and opens the
 * detail screen when the page is tapped. The quota display depends on the limit flag: the
 * unlimited flag shows fixed "不限额" text, while any other flag shows formatted amounts with a
 * smaller fraction part, and the remaining amount turns red when isWarning holds. getLimitUse and
 * isWarning are the SubsidyLimit helpers in this package.
 */
package com.alberix.huilaidian.merchant.fragments.subsidieslimit

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.LimitType
import com.alberix.huilaidian.merchant.apiservice.SubsidyLimit
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.yuan2formatYuan

class SubsidiesLimitPageFragment : BaseFragment() {
    override fun layoutResId(): Int {
        return R.layout.fragment_subsidy_limit_page
    }

    /**
     * Gives BaseFragment null as the back-press hook, so this page supplies no back handler of its
     * own.
     */
    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? {
        return null
    }

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments at all the page falls back to an empty SubsidyLimit(). If arguments
        // exist but lack the key, fromBundle throws IllegalArgumentException instead.
        val subsidiesLimit = arguments?.let { SubsidiesLimitPageFragmentArgs.fromBundle(it).subsidiesLimit }
            ?: SubsidyLimit()

        requireView().findViewById<TextView>(R.id.tvMerchantName).text = subsidiesLimit.mercName

        requireView().findViewById<TextView>(R.id.tvSubsidyTime).text =
            subsidiesLimit.enjoyBeginTime + " - " + subsidiesLimit.enjoyEndTime

        if (subsidiesLimit.limitFlag == LimitType.UN_LIMIT.typeCode) {//不限额
            requireView().findViewById<TextView>(R.id.tvSubsidyType).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvRemainLimit).setText("不限额")
            requireView().findViewById<TextView>(R.id.tvRemainLimit).setTextSize(16f)
            requireView().findViewById<TextView>(R.id.tvHasLimit).text = subsidiesLimit.getLimitUse()
            requireView().findViewById<TextView>(R.id.tvTotalLimit).text = "不限额"
            requireView().findViewById<TextView>(R.id.tvRemainLimit)
                    .setTextColor(ColorStateList.valueOf(Color.parseColor("#333333")))
        } else {//限额
            // getDimension returns pixels and AbsoluteSizeSpan(int) also takes pixels, so the
            // fraction part is sized in pixels while setTextSize(22f) sizes the rest of the text
            // in sp.
            val textSizeInt = resources.getDimension(R.dimen.text_size_16).toInt()
            requireView().findViewById<TextView>(R.id.tvSubsidyType).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvSubsidyType).text =
                LimitType.getNameByCode(subsidiesLimit.limitFlag ?: "")
            val limitQuotaString =
                yuan2formatYuan(subsidiesLimit.limitQuotaRemain)
            // The span runs from the decimal point to the end of the string. For a string such as
            // "1,234.56" the index is 5, so ".56" is drawn at the smaller size.
            val textLength: Int = limitQuotaString.indexOf('.')
            val spannableString = SpannableString(limitQuotaString)
            spannableString.setSpan(
                AbsoluteSizeSpan(textSizeInt),
                textLength,
                limitQuotaString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<TextView>(R.id.tvRemainLimit).text = spannableString
            requireView().findViewById<TextView>(R.id.tvRemainLimit).setTextSize(22f)
            requireView().findViewById<TextView>(R.id.tvTotalLimit).text =
                yuan2formatYuan(subsidiesLimit.limitQuotaTotal)
            requireView().findViewById<TextView>(R.id.tvHasLimit).text = subsidiesLimit.getLimitUse()
            requireView().findViewById<TextView>(R.id.tvRemainLimit)
                .setTextColor(
                    ColorStateList.valueOf(
                        Color.parseColor(
                            if (subsidiesLimit.isWarning()) "#FF0000" else "#333333"
                        )
                    )
                )
        }

        // The whole page view is the click target. The same SubsidyLimit is packed with
        // SubsidiesLimitDetailFragmentArgs and sent by action id.
        view.onClick {
            val bundle = SubsidiesLimitDetailFragmentArgs(subsidiesLimit).toBundle()
            findNavController().navigate(R.id.action_to_subsidiesLimitDetailFragment, bundle)
        }
    }
}
