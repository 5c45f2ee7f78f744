/*
 * Runtime-retained annotation for parameters and fields; its companion holds the real-name status
 * codes as strings.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class RealNameStatus {
    companion object {
        const val NULL = "0"
        const val SUCCESS = "1"
        const val FAIL = "2"
    }
}
