/*
 * Base for URL beans. Gson fills its routing fields, and urlToPair sets the Uri afterwards, while
 * subclasses override getPageAndId and toBundle to add destinations and typed arguments.
 */
package com.alberix.huilaidian.merchant.urldispatch

import android.net.Uri
import android.os.Bundle

open class UrlBaseBean {

    companion object {
        const val PATH = "/wxapp"
    }

    var uri: Uri? = null
    var path: String? = null
    var page: String? = null
    var action: String? = null
    fun isPage() = !page.isNullOrEmpty()
    fun isAction() = !action.isNullOrEmpty()
    fun isNative() = uri?.scheme == "native"
    open fun getPageAndId(): MutableList<Pair<String, Int>> = mutableListOf()
    open fun toBundle(): Bundle? = null
}
