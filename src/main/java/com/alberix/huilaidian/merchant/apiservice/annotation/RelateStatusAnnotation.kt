/*
 * Runtime-retained annotation for parameters and fields whose companion re-exposes two
 * DeviceRelateStatus members under its own names.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class RelateStatusAnnotation {
    companion object{
        val RELEATE = DeviceRelateStatus.RELATE
        val CANCEL_RELEATE = DeviceRelateStatus.NOT_RELATE
    }
}
