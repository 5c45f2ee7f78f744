/*
 * Marks parameters or fields at runtime and has no members of its own; its companion holds the
 * string codes for signing.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class UseESign {
    /**
     * The codes are strings, so compare against these constants and not against integer literals.
     */
    companion object {

        /**
         * 不需要电子合同相关签名
         */
        const val NO = "0"

        /**
         * 需要电子合同相关签名
         */
        const val YES = "1"
    }
}
