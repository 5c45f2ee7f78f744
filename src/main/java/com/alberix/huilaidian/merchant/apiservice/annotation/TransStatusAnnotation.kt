/*
 * Runtime-retained annotation whose companion lists transaction statuses as TypeValue pairs, with
 * status for lookup and filterStatus as a subset.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class TransStatusAnnotation {
    companion object {
        val STATUS_ALL = TypeValue("-1", "全部")
        val STATUS_SUCCESS = TypeValue("1", "交易成功")
        val STATUS_FAIL = TypeValue("2", "交易失败")
        val STATUS_PROCESSING = TypeValue("3", "处理中")
        val STATUS_PENDING = TypeValue("4", "待支付")
        val STATUS_CLOSED = TypeValue("10", "已关闭")

        val status: List<TypeValue> = listOf(
            STATUS_ALL,
            STATUS_SUCCESS,
            STATUS_FAIL,
            STATUS_PROCESSING,
            STATUS_PENDING,
            STATUS_CLOSED
        )

        /**
         * Scans status rather than filterStatus. For example, "10" returns STATUS_CLOSED, while
         * "5" or null returns null.
         */
        fun create(value: String?): TypeValue? {
            status.forEach {
                if (value == it.value) {
                    return it
                }
            }
            return null
        }

        /**
         * Leaves out the pending and closed entries, so create can find those two even though this
         * list lacks them.
         */
        val filterStatus = listOf(
            STATUS_ALL,
            STATUS_SUCCESS,
            STATUS_FAIL,
            STATUS_PROCESSING
        )
    }
}
