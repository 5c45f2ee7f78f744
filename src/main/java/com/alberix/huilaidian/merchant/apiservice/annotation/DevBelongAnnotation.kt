/*
 * Runtime marker annotation whose companion aliases the two DevBelong constants under this
 * annotation's name.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class DevBelongAnnotation {
    companion object {

        val SH = DevBelong.SH

        val GT = DevBelong.GT

    }
}
