/*
 * Offers two navigation requests out of the operator detail screen. One goes to the add-operator
 * screen with two optional strings, and the other goes to the show screen with a required operator
 * number. Each private class pairs a fixed action id with a Bundle built fresh on every read of
 * arguments.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class OperatorDetailFragmentDirections private constructor() {
  private data class ActionDetailToAddOperatorFragment(
    val mOperate: String? = null,
    val mOperateNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_detail_to_addOperatorFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mOperate", this.mOperate)
      result.putString("mOperateNo", this.mOperateNo)
      return result
    }
  }

  /**
   * operatorNo is non-null, so the Kotlin type makes every caller supply a value.
   */
  private data class ActionOperatorDetailFragmentToOperatorShowMrchFragment(
    val operatorNo: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_operatorDetailFragment_to_operatorShowMrchFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("operatorNo", this.operatorNo)
      return result
    }
  }

  companion object {
    fun actionDetailToAddOperatorFragment(mOperate: String? = null, mOperateNo: String? = null):
        NavDirections = ActionDetailToAddOperatorFragment(mOperate, mOperateNo)

    fun actionOperatorDetailFragmentToOperatorShowMrchFragment(operatorNo: String): NavDirections =
        ActionOperatorDetailFragmentToOperatorShowMrchFragment(operatorNo)
  }
}
