package com.alberix.huilaidian.merchant.utils

import android.content.Context
import com.youth.banner.indicator.RectangleIndicator

/**
 * Advert banner indicator: one rounded bar per page, the selected one drawn with the selected width
 * and colour of the banner's indicator settings.
 */
class AdsIndicator(context: Context) : RectangleIndicator(context)
