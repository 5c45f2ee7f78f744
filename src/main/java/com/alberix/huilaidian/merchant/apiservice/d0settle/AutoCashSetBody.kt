/*
 * Body returned after setting automatic cash-out: amount and flag, both nullable.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.annotation.AutoCashFlagAnnotation

data class AutoCashSetBody(var autoCashAmt: String?=null,
                           @AutoCashFlagAnnotation var autoCashFlag:String?=null)
