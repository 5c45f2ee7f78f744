/*
 * Lambda that returns a new, empty MutableLiveData of WaterDetail per call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import androidx.lifecycle.MutableLiveData
import com.alberix.huilaidian.merchant.apiservice.home.WaterDetail

val WaterDetailLiveDataFactory ={
    MutableLiveData<WaterDetail>()
}
