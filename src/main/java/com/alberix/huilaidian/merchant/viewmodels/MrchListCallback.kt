package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListBody
import com.alberix.huilaidian.merchant.utils.getFirstFailLimitMrch
import com.alberix.huilaidian.merchant.utils.getFirstLimitMrch
import com.alberix.huilaidian.merchant.utils.getFirstUnFailLimitMrch
import com.alberix.huilaidian.merchant.utils.getLimitMrchCount
import com.alberix.huilaidian.merchant.utils.getLimitMrchList
import com.alberix.huilaidian.merchant.utils.getMaxTimeLimitMrch
import com.alberix.huilaidian.merchant.utils.getMinTimeExpiredMrch
import com.alberix.huilaidian.merchant.utils.getMinTimeLimitMrch
import com.alberix.huilaidian.merchant.utils.userOperate

/**
 * A null body leaves the count at 0, sets every pair and the limited list to null, and publishes
 * an empty merchant list.
 */
class MrchListCallback(private val viewModel: MainViewModel) : (MrchListBody?) -> Unit {
    override fun invoke(sec: MrchListBody?) {
        viewModel.setCurrentIndex(sec?.getLimitMrchCount() ?: 0)
        //获取商户列表第一个受限商户信息。
        viewModel.setLastMrchPair(sec?.getFirstLimitMrch())
        viewModel.resetPairOne(sec?.getMaxTimeLimitMrch())
        viewModel.setPrevMrchPair(sec?.getMinTimeLimitMrch())
        viewModel.setMrchInfos(sec?.getLimitMrchList())
        viewModel.resetPairTwo(sec?.getMinTimeExpiredMrch())
        viewModel.setStatusPair(sec?.getFirstFailLimitMrch())
        viewModel.setSelectedPair(sec?.getFirstUnFailLimitMrch())

        //赋值给对应的LiveData
        viewModel.getMrchInfoList().value = sec?.mrchInfoList ?: emptyList()
        // Null when the body or totalCount is null; merchant_num is then reported as null.
        viewModel.getMrchTotalCount().value = sec?.totalCount?.toInt()

        // Must run after the assignments above because it reads them back.
        userOperate(TAUserOperationType.SET) {
            put("merchant_num", viewModel.getMrchTotalCount().value)
            put(
                "user_status",
                if (viewModel.getCurrentIndex() > 0) "待完善" else "已完善"
            )
            put("improve_merchant_num", viewModel.getCurrentIndex())
        }
    }
}
