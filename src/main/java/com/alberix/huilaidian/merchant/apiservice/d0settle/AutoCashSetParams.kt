/*
 * Parameters for setting automatic cash-out: amount, merchant number and flag, each defaulting to
 * null.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlagAnnotation

data class AutoCashSetParams(var autoCashAmt: String?=null,
                           var mercNo:String?=null,
                           @AutoCashFlagAnnotation var autoCashFlag:String?=null)
