/*
 * Observer on supplementGuideNotify that shows the status-fail guide under the second centre guide
 * key, but only for a notification whose mercNo matches this page's merchant. It then removes the
 * fragment's current guideObserver from that same notifier.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

class MrchStatusFailGuideObserver(private val pageMrchInfo:MrchInfo,private val fragment:MrchPageFragment):Observer<MrchInfo>{
    override fun onChanged(mrchInfo: MrchInfo) {
        if (mrchInfo.mercNo==pageMrchInfo.mercNo){
            fragment.showMrchGuide(GuideConfig.getCenterGuideKey2(),R.drawable.guide_mrch_status_fail)
            fragment.guideObserver?.let {
                fragment.mainViewModel.supplementGuideNotify.removeObserver(it)
            }
        }
    }
}
