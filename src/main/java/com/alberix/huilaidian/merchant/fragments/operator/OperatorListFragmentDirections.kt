/*
 * Builds the navigation actions that leave the operator list. One goes to the add-operator screen
 * with an optional operator and number, and one goes to the operator detail screen with an
 * optional number. Callers get them from the companion factories, which return the private data
 * classes typed as NavDirections.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class OperatorListFragmentDirections private constructor() {
  private data class ActionToAddOperatorFragment(
    val mOperate: String? = null,
    val mOperateNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_addOperatorFragment

    /**
     * A new Bundle is built on each read, and null values are stored as null. The keys must match
     * the argument names the target destination reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mOperate", this.mOperate)
      result.putString("mOperateNo", this.mOperateNo)
      return result
    }
  }

  private data class ActionListToOperatorDetailFragment(
    val mOperateNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_list_to_operatorDetailFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mOperateNo", this.mOperateNo)
      return result
    }
  }

  companion object {
    fun actionToAddOperatorFragment(mOperate: String? = null, mOperateNo: String? = null):
        NavDirections = ActionToAddOperatorFragment(mOperate, mOperateNo)

    fun actionListToOperatorDetailFragment(mOperateNo: String? = null):
        NavDirections = ActionListToOperatorDetailFragment(mOperateNo)
  }
}
