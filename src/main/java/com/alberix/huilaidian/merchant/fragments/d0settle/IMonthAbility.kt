/*
 * Lets a list report each position's view type and month boundaries.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

interface IMonthAbility {
    fun getViewType(position: Int): Int
    fun isMonthFirst(position: Int): Boolean
    fun isMonthLast(position: Int): Boolean
}
