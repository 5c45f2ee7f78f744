/*
 * A tree node with no data and an empty child list.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import com.chad.library.adapter.base.entity.node.BaseNode

class EmptyNode : BaseNode() {
    override val childNode: MutableList<BaseNode>? = ArrayList()
}
