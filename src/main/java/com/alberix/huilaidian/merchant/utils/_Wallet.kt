package com.alberix.huilaidian.merchant.utils

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 上拉加载是否已结束
 */
fun SmartRefreshLayout.isLoadFinish(): Boolean = state == RefreshState.LoadFinish
