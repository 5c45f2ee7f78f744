/*
 * Each call returns a new, valueless MutableLiveData whose value, once set, is itself a LiveData
 * of a PagedList of HomeWaterList items.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList

/**
 * 首页流水分页列表的 LiveData。
 */
object PageWaterListFactory :(()->MutableLiveData<LiveData<PagedList<HomeWaterList>>>) {
    override fun invoke()=MutableLiveData<LiveData<PagedList<HomeWaterList>>>()
}
