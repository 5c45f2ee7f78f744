/*
 * Marker annotation, kept at runtime, for parameters and fields whose string value is one of the
 * add, update or delete operation types in its companion.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class Operate {
    companion object {
        var TYPE_ADD = "add"
        var TYPE_UPDATE = "update"
        var TYPE_DELETE = "delete"
    }
}
