/*
 * Runtime-retained annotation for parameters and fields whose companion holds the two
 * rectification status codes as strings.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class RectifyStatus {
    companion object {
        const val COMPLETE = "0" // 完件
        const val RECTIFYING = "1" // 整改中
    }
}
