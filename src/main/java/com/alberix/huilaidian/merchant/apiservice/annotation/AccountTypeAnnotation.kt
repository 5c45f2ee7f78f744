/*
 * Marker annotation with no members, kept at runtime for parameters and fields.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class AccountTypeAnnotation
