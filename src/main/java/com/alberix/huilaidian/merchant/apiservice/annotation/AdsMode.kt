/*
 * Runtime marker annotation for parameters and fields, whose companion holds the three ad-mode
 * codes and maps a raw string code back to its entry.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class AdsMode {
    companion object {
        val BANNER = TypeValue("1", "轮播广告")
        val DIALOG = TypeValue("2", "弹窗广告")
        val APP_OPEN = TypeValue("3", "开屏广告")

        private val adsModes = listOf(BANNER, DIALOG, APP_OPEN)

        /**
         * Scans the private list for an exact string match, and the first hit wins, so an unknown
         * code such as "4" returns null.
         */
        fun getAdsModeByValue(value: String?): TypeValue? {
            for (item in adsModes) {
                if (value == item.value)
                    return item
            }
            return null
        }
    }
}
