/*
 * Holds merchant status codes "1" to "8", which trace a merchant through entry, review and
 * modification review, with a runtime-retained annotation for the fields and parameters that carry
 * them.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 商户状态
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class MrchStatus {
    /**
     * Only CHECK_FAIL ("5") counts as a failure, while INPUTTED, CHECK_SUCCESS and MODIFY_INPUTTED
     * count as finished states in the extension checks.
     */
    companion object {
        /**
         * 录入完成
         */
        const val INPUTTED: String = "1"

        /**
         * 录入待审
         */
        const val UNCHECK: String = "2"

        /**
         * 录入审核中
         */
        const val CHECKING: String = "3"

        /**
         * 录入审核通过
         */
        const val CHECK_SUCCESS: String = "4"

        /**
         * 录入审核失败
         */
        const val CHECK_FAIL: String = "5"

        /**
         * 修改待审
         */
        const val MODIFY_UNCHECK: String = "6"

        /**
         * 修改审核中
         */
        const val MODIFY_CHECKING: String = "7"

        /**
         * 修改审核完成
         */
        const val MODIFY_INPUTTED: String = "8"
    }
}
