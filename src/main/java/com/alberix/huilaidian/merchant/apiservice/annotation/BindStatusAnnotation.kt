/*
 * Runtime marker annotation whose companion re-exposes the BindStatus constants, so both names
 * refer to the same enum instances.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class BindStatusAnnotation {
    companion object {

        val BIND = BindStatus.BIND

        val UNBIND = BindStatus.UNBIND
    }
}
