/*
 * Sorts a merchant status string into success (1, 4, 8), in progress (2, 3, 6, 7) or failure (5).
 * Each code fits exactly one group, and any other string, such as "9", returns false from all
 * three.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 商户状态成功
 */
fun String.mrchStatusSuccess() :Boolean{
    return when(this){
        MrchStatus.INPUTTED,MrchStatus.CHECK_SUCCESS,MrchStatus.MODIFY_INPUTTED ->{
            true
        }
        else ->{
            false
        }
    }
}

/**
 * 商户状态进行中
 */
fun String.mrchStatusDoing() :Boolean{
    return when(this){
        MrchStatus.CHECKING,MrchStatus.UNCHECK,MrchStatus.MODIFY_UNCHECK,MrchStatus.MODIFY_CHECKING ->{
            true
        }
        else ->{
            false
        }
    }
}
/**
 * 商户状态失败
 */
fun String.mrchStatusFailure() :Boolean{
    return when(this){
        MrchStatus.CHECK_FAIL->{
            true
        }
        else ->{
            false
        }
    }
}
