/*
 * Holds an ad's display frequency as strings, defaulting to a "0"-day interval, count "1" and the
 * app-wake rule.
 */
package com.alberix.huilaidian.merchant.apiservice.ads

data class ShowFrequency(
    /** 展示间隔，单位：天 */
    var day: String? = "0",
    /** 展示次数 */
    var count: String? = "1",
    /** 展示规则：0->App唤醒，1->tab_main主界面。默认0 */
    var rule: String? = "0"
) {
    /**
     * Valid values for rule; RULE_APP_AWAKE equals its default.
     */
    companion object {
        /** 展示规则：App唤醒 */
        const val RULE_APP_AWAKE = "0"

        /** 展示规则：主界面 */
        const val RULE_TAB_MAIN_INDEX = "1"
    }
}
