/*
 * Shows one merchant's star rating screen. On view creation it styles the toolbar, asks the view
 * model to query the merchant number taken from the navigation arguments, and observes the
 * merchant info LiveData. Each emitted StarMercInfo goes to updateStarMessage, which sets the name
 * and number texts, hands the star icons to updateStar and the date range to updateTime, and hides
 * sections whose text is empty. Every view lookup uses requireView, so updates must arrive while
 * the view exists, which observing with viewLifecycleOwner ensures.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.StarMercInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.getCompatColor
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.MrchStarInfoViewModel

class MrchStarInfoFragment : BaseFragment() {
    override fun layoutResId() = R.layout.fragment_merchant_star_info
    private val viewModel: MrchStarInfoViewModel by fragmentViewModels()

    /**
     * starStr is the lit star count and starNum is the number of slots shown, out of ten fixed
     * ImageViews.
     */
    private fun updateStar(starStr: String?, starNum: String?) {
        // A null or non-numeric string counts as 0, so bad input hides every slot rather than
        // throwing.
        val star = starStr?.toIntOrNull() ?: 0
        val num = starNum?.toIntOrNull() ?: 0
        val listStar = listOf(
            R.id.star1,
            R.id.star2,
            R.id.star3,
            R.id.star4,
            R.id.star5,
            R.id.star6,
            R.id.star7,
            R.id.star8,
            R.id.star9,
            R.id.star10
        )
        listStar.forEachIndexed { index, id ->
            val image: ImageView? = requireView().findViewById(id)
            if (image != null) {
                when {
                    // The slot limit is checked first, so it caps the lit stars. For example, with
                    // star 3 and num 5, slots 0 to 2 are lit, 3 and 4 are gray, and 5 to 9 are
                    // gone.
                    index >= num -> {
                        image.visibility = View.GONE
                    }
                    index < star -> {
                        image.visibility = View.VISIBLE
                        image.setImageResource(R.drawable.ic_star_normal)
                    }
                    // Reached only when index is below num and not below star.
                    index >= star -> {
                        image.visibility = View.VISIBLE
                        image.setImageResource(R.drawable.ic_star_gray)
                    }
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun updateStarMessage(starMrchInfo: StarMercInfo) {
        requireView().findViewById<TextView>(R.id.tvMerchantName).text = starMrchInfo.mercName ?: ""
        requireView().findViewById<TextView>(R.id.tvMerchantNo).text = "商户号：" + (starMrchInfo.mercNo ?: "")
        updateStar(starMrchInfo.starLevel, starMrchInfo.starTotal)
        requireView().findViewById<TextView>(R.id.tvEquity).text = starMrchInfo.introductionInfo
        updateTime(starMrchInfo.activityBeginTime, starMrchInfo.activityEndTime)
        requireView().findViewById<TextView>(R.id.tvStrategy).text = starMrchInfo.uparadeInfo ?: ""
        // The whole info block is hidden only when all four optional fields are empty. The equity
        // and strategy rows below are also toggled one by one.
        val isHidden = starMrchInfo.introductionInfo.isNullOrEmpty()
                && starMrchInfo.activityBeginTime.isNullOrEmpty()
                && starMrchInfo.activityEndTime.isNullOrEmpty()
                && starMrchInfo.uparadeInfo.isNullOrEmpty()
        requireView().findViewById<LinearLayout>(R.id.lineInfo).visibility =
            if (isHidden) View.GONE else View.VISIBLE

        val lineEquity: LinearLayout = requireView().findViewById(R.id.lineEquity)
        if (starMrchInfo.introductionInfo.isNullOrEmpty()) {
            lineEquity.visibility = View.GONE
        } else {
            lineEquity.visibility = View.VISIBLE
        }
        val lineStrategy: LinearLayout = requireView().findViewById(R.id.lineStrategy)
        if (starMrchInfo.uparadeInfo.isNullOrEmpty()) {
            lineStrategy.visibility = View.GONE
        } else {
            lineStrategy.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTime(beginTime: String?, endTime: String?) {
        // The time row shows if either end is present, and a missing side prints as blank, so
        // begin "A" with end null reads "A - ".
        if (beginTime.isNullOrEmpty() && endTime.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.lineEquityTime).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lineEquityTime).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvEquityTime).text =
                (beginTime ?: "") + " - " + (endTime ?: "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "商户星级"
        }
        toolbar?.apply {
            setBackgroundColor(getCompatColor(R.color.transparent))
            setNavigationIcon(R.drawable.icon_navigation_back)
            setTitleTextColor(Color.WHITE)
        }
        // A missing argument is sent as an empty merchant number. LiveData delivers a value
        // already held as soon as it is observed.
        viewModel.queryMerchantStar(MrchStarInfoFragmentArgs.fromBundle(requireArguments()).mrchNo ?: "")
        viewModel.mStarMercInfo.observe(viewLifecycleOwner, Observer {
            updateStarMessage(it)
        })
    }
}
