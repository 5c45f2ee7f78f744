/*
 * Builds the navigation request from the add-operator screen to the bind screen, carrying an
 * optional type and operator number. Callers use the companion factory, and the private class
 * pairs a fixed action id with a new Bundle on each read.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class OperatorAddFragmentDirections private constructor() {
  private data class ActionAddOperatorFragmentToOperatorBindMrchFragment(
    val type: String? = null,
    val operateNo: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_addOperatorFragment_to_operatorBindMrchFragment

    /**
     * Null values are still written under their keys, so the receiving Bundle holds both keys.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("type", this.type)
      result.putString("operateNo", this.operateNo)
      return result
    }
  }

  companion object {
    fun actionAddOperatorFragmentToOperatorBindMrchFragment(type: String? = null,
        operateNo: String? = null): NavDirections =
        ActionAddOperatorFragmentToOperatorBindMrchFragment(type, operateNo)
  }
}
