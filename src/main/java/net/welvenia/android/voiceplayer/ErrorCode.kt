/*
 * Runtime-retained annotation that marks integer parameters or fields as error codes; its
 * companion holds the code constants.
 */
package net.welvenia.android.voiceplayer

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ErrorCode {
    companion object {
        const val ERROR_NO_AMOUNT = 1
        const val ERROR_UNSUPPORT_LETTER = 2

    }
}
