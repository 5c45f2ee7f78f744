/*
 * Builds the navigation directions for every action that leaves the merchant settings screen. Each
 * companion function returns a ready NavDirections: some come from MrchModifyNavigation, some are
 * action-only with no arguments, and some are private data classes carrying string arguments.
 * Those classes write their values into a Bundle under the keys "mrchNo" and "oldPhone", and the
 * destination screens read the values back by those same keys.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.MrchModifyNavigation
import com.alberix.huilaidian.merchant.R

class MrchSettingsFragmentDirections private constructor() {
  companion object {
    /**
     * Delegates entirely to MrchModifyNavigation.mrchModify(), so no action id for this route is
     * named in this class.
     */
    fun actionGlobalMrchModifyFragment(): NavDirections =
        MrchModifyNavigation.mrchModify()

    fun actionSettingsToSettleSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settings_to_settleSettingsFragment)

    fun actionSettingsToSettleModifyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settings_to_settleModifyFragment)

    fun actionSettingsFragmentToMrchPhoneModify1Fragment(mrchNo: String,
        oldPhone: String): NavDirections =
        ActionSettingsFragmentToMrchPhoneModify1Fragment(mrchNo, oldPhone)

    fun actionMrchSettingsFragmentToMrchUnbindFragment(mrchNo: String): NavDirections =
        ActionMrchSettingsFragmentToMrchUnbindFragment(mrchNo)
  }

  /**
   * Being a data class, two instances with the same mrchNo and oldPhone compare equal and share a
   * hash code.
   */
  private data class ActionSettingsFragmentToMrchPhoneModify1Fragment(
    val mrchNo: String,
    val oldPhone: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_settingsFragment_to_mrchPhoneModify1Fragment

    /**
     * The getter builds a new Bundle on every read, so a caller changing one returned Bundle does
     * not alter later reads.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mrchNo", this.mrchNo)
      result.putString("oldPhone", this.oldPhone)
      return result
    }
  }

  private data class ActionMrchSettingsFragmentToMrchUnbindFragment(
    val mrchNo: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_mrchSettingsFragment_to_mrchUnbindFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mrchNo", this.mrchNo)
      return result
    }
  }
}
