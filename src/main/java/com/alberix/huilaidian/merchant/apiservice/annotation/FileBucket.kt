/*
 * A runtime-retained marker for upload parameters and fields; its companion holds the bucket names
 * for ID card, bank card and business licence images.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

/**
 * 图片上传bucket
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class FileBucket {
    companion object {
        /**
         * 身份证
         */
        const val IDCARD: String = "idCard"
        /**
         * 银行卡
         */
        const val BANK_CARD: String = "bankCard"
        /**
         * 商户营业执照
         */
        const val MRCH_REG: String = "mrchReg"
    }
}
