// Stand-in for the face SDK's licence gate (com.jyface.so). Its licences are signed by the vendor and nothing here can
// verify one, so every licence is refused: initialize throws and the live check (LiveFragment) never starts.
package com.jyface.so

import android.content.Context

object JYManager {
    /** True only after a licence was verified; no licence can be verified here. */
    val licensed = false

    fun initialize(context: Context, license: String?) {
        require(!license.isNullOrBlank()) { "no licence given" }
        throw SecurityException("the face SDK licence can't be verified")
    }
}
