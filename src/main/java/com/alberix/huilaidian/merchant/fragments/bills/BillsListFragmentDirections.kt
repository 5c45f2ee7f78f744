/*
 * Builds the navigation action from the bill list to the bill detail screen. The companion factory
 * returns a NavDirections whose actionId names the target action. Its arguments bundle carries the
 * bill, its type and the optional merchant number and name.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.bills.TransBill
import java.io.Serializable

/**
 * The private constructor leaves the companion factory as the only way to get an action.
 */
class BillsListFragmentDirections private constructor() {
  /**
   * As a data class, two actions holding the same values compare equal.
   */
  private data class ActionListToBillDetailFragment(
    val simpleBill: TransBill,
    val billType: String,
    val mrchNo: String? = null,
    val mrchName: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_list_to_billDetailFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(TransBill::class.java)) {
        result.putParcelable("simpleBill", this.simpleBill as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(TransBill::class.java)) {
        result.putSerializable("simpleBill", this.simpleBill as Serializable)
      } else {
        throw UnsupportedOperationException(TransBill::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putString("billType", this.billType)
      result.putString("mrchNo", this.mrchNo)
      result.putString("mrchName", this.mrchName)
      return result
    }
  }

  companion object {
    fun actionListToBillDetailFragment(
      simpleBill: TransBill,
      billType: String,
      mrchNo: String? = null,
      mrchName: String? = null
    ): NavDirections = ActionListToBillDetailFragment(simpleBill, billType, mrchNo, mrchName)
  }
}
