/*
 * Holds optional animation resource ids that MyNavHostFragment reads by reflection as fallbacks;
 * null means unset.
 */
package com.alberix.huilaidian.merchant.utils

import androidx.annotation.AnimRes

data class NavAnimations(
    @AnimRes var enterAnim: Int? = null,
    @AnimRes var exitAnim: Int? = null,
    @AnimRes var popEnterAnim: Int? = null,
    @AnimRes var popExitAnim: Int? = null
){
    companion object {
        /**
         * 特殊的 NavAnimations.NO_ANIM 用于标识没有动画的元素
         */
        const val NO_ANIM = 0
    }
}
