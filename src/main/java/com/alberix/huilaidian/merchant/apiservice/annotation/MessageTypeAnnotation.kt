package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 消息类型注解
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class MessageTypeAnnotation
