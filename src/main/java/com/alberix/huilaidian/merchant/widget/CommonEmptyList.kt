package com.alberix.huilaidian.merchant.widget

import android.view.View

/**
 * 列表显示数据和无数据的处理回调
 * @param isNoData 当前数据列表是否为空
 * @param dataView 有数据时需要显示的布局
 * @param noDataView 无数据时需要显示的布局
 * @param onDataEnable 有数据的回调
 * @param onDataDisable 没有数据的回调
 */
fun commonNoDataHandleListener(
    isNoData: Boolean,
    dataView: View,
    noDataView: View,
    onDataEnable: () -> Unit = {},
    onDataDisable: () -> Unit = {},

    ) {
    // Exactly one view stays visible; GONE rather than INVISIBLE frees the hidden view's layout
    // space.
    if (isNoData) {
        dataView.visibility = View.GONE
        noDataView.visibility = View.VISIBLE
        // Callbacks run after the visibility switch has been applied.
        onDataDisable()
    } else if (!isNoData) {
        dataView.visibility = View.VISIBLE
        noDataView.visibility = View.GONE
        onDataEnable()
    }
}
