/*
 * Copies a merchant list result into MainViewModel: the limit count and the chosen merchant pairs
 * go into plain fields, and the full list and total count go into LiveData. The counts and a
 * completion status are then reported through userOperate. A null result leaves the fields at
 * null, 0 or an empty list.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListBody
import com.alberix.huilaidian.merchant.utils.getFirstFailLimitMrch
import com.alberix.huilaidian.merchant.utils.getFirstLimitMrch
import com.alberix.huilaidian.merchant.utils.getFirstUnFailLimitMrch
import com.alberix.huilaidian.merchant.utils.limitMrchCount
import com.alberix.huilaidian.merchant.utils.limitMrchList
import com.alberix.huilaidian.merchant.utils.maxTimeLimitMrch
import com.alberix.huilaidian.merchant.utils.minTimeExpiredMrch
import com.alberix.huilaidian.merchant.utils.minTimeLimitMrch
import com.alberix.huilaidian.merchant.utils.userOperate

class MrchListCallback(private val viewModel: MainViewModel) : (MrchListBody?) -> Unit {
    override fun invoke(sec: MrchListBody?) {
        // currentIndex holds the number of limited merchants, or 0 when there is no result, and it
        // decides the user_status label below.
        viewModel.currentIndex = sec?.limitMrchCount ?: 0
        //获取商户列表第一个受限商户信息。
        viewModel.lastMrchPair = sec?.getFirstLimitMrch()
        viewModel.homeMrchPair = sec?.maxTimeLimitMrch
        viewModel.prevMrchPair = sec?.minTimeLimitMrch
        viewModel.mrchInfos = sec?.limitMrchList
        viewModel.initMrchPair = sec?.minTimeExpiredMrch
        viewModel.statusPair = sec?.getFirstFailLimitMrch()
        viewModel.selectedPair = sec?.getFirstUnFailLimitMrch()

        //赋值给对应的LiveData
        viewModel.mrchInfoList.value = sec?.mrchInfoList ?: emptyList()
        // Setting value directly, rather than posting it, needs the main thread.
        viewModel.mrchTotalCount.value = sec?.totalCount?.toInt()

        userOperate(TAUserOperationType.SET) {
            put("merchant_num", viewModel.mrchTotalCount.value)
            put(
                "user_status",
                if (viewModel.currentIndex > 0) "待完善" else "已完善"
            )
            put("improve_merchant_num", viewModel.currentIndex)
        }
    }
}
