/*
 * Reacts to each merchant status update by choosing which banner the merchant page shows: the
 * doing line, the action bar with its own text and click handler, or neither. The branches are
 * tried in order (doing, failure, rectify, risk, supplement), so a body that matches several
 * statuses shows only the first. The failure and supplement branches also store a guide observer
 * on the fragment and register it with observeForever on the view model's supplementGuideNotify,
 * and this class never removes it. Every view access asserts that the fragment's view is non-null,
 * so updates must arrive while that view exists.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchStatusBody
import com.alberix.huilaidian.merchant.contract.onClick

internal class MrchStatusObserver<T>(private val fragment: MrchPageFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A null value fails every check below and falls to the final else, which hides the action
        // bar.
        val mrchStatusBody = value as MrchStatusBody?
        XLog.d("mrchStatusBody.observe , mrchStatus == $mrchStatusBody")
        if (mrchStatusBody != null && mrchStatusBody.mrchStatusDoing()) {
            fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.VISIBLE
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.GONE
        } else if (mrchStatusBody != null && mrchStatusBody.mrchStatusFailure()) {
            fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.GONE
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tvActionText)?.text = "商户信息未通过审核，点击查看原因"
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.onClick(MrchDetailNavClick(fragment, mrchStatusBody))

            // mMrchInfo is read now, when the status arrives, and handed to the new observer that
            // replaces any earlier one in guideObserver.
            fragment.guideObserver = MrchStatusFailGuideObserver(fragment.mMrchInfo, fragment)
            fragment.mainViewModel.supplementGuideNotify.observeForever(fragment.guideObserver!!)
        }else   if (mrchStatusBody != null && mrchStatusBody.isNeedRectify()) {
            fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.GONE
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tvActionText)?.text = "门店信息有待整改，请及时处理"
                // The rectify state uses MrchDetailNavClick2 rather than the failure branch's
                // handler, and it registers no guide observer.
                fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.onClick(MrchDetailNavClick2(fragment, mrchStatusBody))//去整改  rectify-ings
        }else if (mrchStatusBody != null && mrchStatusBody.isRiskMerchant()) {

            // For a risk merchant, the committing state shows the doing line with appeal text,
            // while the fail state and any other risk state show the action bar, each with its own
            // text.
            if (mrchStatusBody.isRiskCommitting()) {
                fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.VISIBLE
                fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.GONE
                fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.text = "风控商户申诉中"
            } else if (mrchStatusBody.isRiskFail()) {
                fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.GONE
                fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.VISIBLE
                fragment.view!!.findViewById<TextView>(R.id.tvActionText)?.text = "商户申诉失败，请重新提交商户信息"
            } else {
                fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.GONE
                fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.VISIBLE
                fragment.view!!.findViewById<TextView>(R.id.tvActionText)?.text = "商户已被风控，将限制部分操作"
            }
            // Only the states that show the action bar get SubsidiesAppealNavClick; while
            // committing, the bar is hidden and gets no handler.
            if (mrchStatusBody.isRiskCommitting().not()) {
                fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.onClick(SubsidiesAppealNavClick(fragment))
            }
        }else if (mrchStatusBody != null && mrchStatusBody.isNeedSupplement()) {
            fragment.view!!.findViewById<TextView>(R.id.lineMrchDoing)?.visibility = View.GONE
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tvActionText)?.text = "请完善商户信息，否则部分功能将受限"
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.onClick(MrchStatusClick(mrchStatusBody, fragment))



            // Same registration pattern as the failure branch, but with the supplement guide
            // observer.
            fragment.guideObserver = MrchNeedSupplementGuideObserver(fragment.mMrchInfo, fragment)
            fragment.mainViewModel.supplementGuideNotify.observeForever(fragment.guideObserver!!)


        } else {
            // Only the action bar is hidden here; lineMrchDoing keeps whatever visibility an
            // earlier update gave it.
            fragment.view!!.findViewById<FrameLayout>(R.id.lineMrchAction)?.visibility = View.GONE
        }
    }
}
