/*
 * Annotation kept at runtime, for value parameters and fields, that marks properties holding a
 * role code such as UserInfo.role.
 */
package com.alberix.huilaidian.merchant.apiservice.user

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

/**
 * 用户角色
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class UserRole {

    /**
     * The codes are Strings to match the String type of the annotated role property.
     */
    companion object {
        const val TYPE_MANAGER: String = "1"
        const val TYPE_OPERATOR: String = "2"
    }
}
