/*
 * Runtime marker annotation whose companion aliases DevFormType's constants and resolves a raw
 * code to one of them.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@MustBeDocumented
annotation class DevFormTypeAnnotation {

    companion object {

        val PAY_DEVICE = DevFormType.PAY_DEVICE

        val EXTERNAL_DEVICE = DevFormType.EXTERNAL_DEVICE

        /**
         * Scans DevFormType.values(), so new constants are found automatically; "2" yields
         * EXTERNAL_DEVICE, while "3" or null yields null.
         */
        fun getDevFormType(code: String?): DevFormType? {
            for (type in DevFormType.values()) {
                if (type.code == code)
                    return type
            }
            return null
        }

    }

}
