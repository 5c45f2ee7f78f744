package net.welvenia.android.uikit.flowlayout

import android.view.View

/**
 * Hands the tag views of a [FlowLayout] out of a list of items.
 */
abstract class TagAdapter<T>(private val data: List<T>) {

    val count: Int get() = data.size

    fun getItem(position: Int): T = data[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View
}
