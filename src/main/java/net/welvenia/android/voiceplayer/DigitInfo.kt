/*
 * Data class pairing a start and end position with optional text.
 */
package net.welvenia.android.voiceplayer

data class DigitInfo(
        val start: Int,
        val end: Int,
        val text: String?
)
