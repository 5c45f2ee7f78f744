/*
 * Builds the navigation action that leaves the settle flow list for its detail screen, passing one
 * cash number string.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class SettleFlowListFragmentDirections private constructor() {
  private data class ActionSettleListToSettleDetailFragment(
    val cashNo: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_settleList_to_settleDetailFragment

    /**
     * Built anew on each read; the key "cashNo" must match the key the destination reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("cashNo", this.cashNo)
      return result
    }
  }

  companion object {
    fun actionSettleListToSettleDetailFragment(cashNo: String): NavDirections =
        ActionSettleListToSettleDetailFragment(cashNo)
  }
}
