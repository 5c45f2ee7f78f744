/*
 * Reads and writes pass straight through to the fragment's mMrchInfo, so this object stores no
 * value.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo

class MrchInfoProperty(private val fragment: MrchPageFragment) {

    var value: MrchInfo
        get() = fragment.mMrchInfo
        set(o) {
            fragment.mMrchInfo = o
        }
}
