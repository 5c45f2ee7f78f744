/*
 * Runtime marker annotation for parameters and fields, whose companion holds the three ad-position
 * codes and maps a raw string code back to its entry.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class AdsPosition {
    companion object {
        val HOME = TypeValue("1", "首页")
        val WITHDRAWAL_RESULT_PAGE = TypeValue("2", "提现结果页")
        val CHECKOUT_RESULT_PAGE = TypeValue("3", "结算结果页")

        /**
         * A new position constant must be added here as well, or the lookup will never return it.
         */
        private val adsPositions = listOf(HOME, WITHDRAWAL_RESULT_PAGE, CHECKOUT_RESULT_PAGE)

        /**
         * Scans positions, not modes, so "2" returns WITHDRAWAL_RESULT_PAGE and any unmatched code
         * returns null.
         */
        fun getAdsModeByValue(value: String?): TypeValue? {
            for (item in adsPositions) {
                if (value == item.value)
                    return item
            }
            return null
        }
    }
}
