/*
 * Holds four nullable number fields, each null until a caller assigns it.
 */
package com.alberix.huilaidian.merchant.viewmodels

class TADataShareViewModel : BaseViewModel() {
    var sharedDoubleFirst :Double ?= null
    var sharedDoubleSecond:Double ?= null

    var sharedInteger:Int ?= null
    var sharedLong:Long ?= null

}
