/*
 * Function object that returns a fresh, empty MutableLiveData holding an ArrayList of
 * HomeWaterList on every call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.home.HomeWaterList

internal object MainViewModelWaterListFactory : () -> MutableLiveData<ArrayList<HomeWaterList>> {
    override fun invoke() = MutableLiveData<ArrayList<HomeWaterList>>()
}
