/*
 * Observer on supplementGuideNotify that shows the need-supplement guide under the first centre
 * guide key. It does this only when the notified mercNo matches this page's merchant, then removes
 * the fragment's current guideObserver from that notifier. Notifications for other merchants are
 * ignored.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

class MrchNeedSupplementGuideObserver(private val pageMrchInfo:MrchInfo,private val fragment:MrchPageFragment):Observer<MrchInfo>{
    override fun onChanged(mrchInfo: MrchInfo) {
        if (mrchInfo.mercNo==pageMrchInfo.mercNo){
            fragment.showMrchGuide(GuideConfig.getCenterGuideKey1(),R.drawable.guide_mrch_needsupplement)

            fragment.guideObserver?.let {
                fragment.mainViewModel.supplementGuideNotify.removeObserver(it)
            }
        }
    }
}
