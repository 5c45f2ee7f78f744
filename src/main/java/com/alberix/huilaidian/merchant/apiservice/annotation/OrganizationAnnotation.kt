package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 *
 * 拥有多个服务商机构的机构注解
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class OrganizationAnnotation
