/*
 * Builds the NavDirections for the three actions that leave the transaction detail screen. Callers
 * use only the companion factories. Each factory returns an object whose actionId names the action
 * and whose arguments getter builds a new Bundle on every read. The self action writes the same
 * "payNo" and "showRelate" keys that TransFlowDetailFragmentArgs.fromBundle reads, so the screen
 * can open itself for another payment. The refund-graph action carries no arguments.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.customer.CustomerInfo

import java.io.Serializable

/**
 * The constructor is private, so directions are only obtained through the companion factories.
 */
class TransFlowDetailFragmentDirections private constructor() {
  /**
   * As a data class, two self actions are equal when both payNo and showRelate match.
   */
  private data class ActionTransFlowDetailFragmentSelf(
    val payNo: String,
    val showRelate: Boolean = true
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_transFlowDetailFragment_self

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("payNo", this.payNo)
      result.putBoolean("showRelate", this.showRelate)
      return result
    }
  }

  private data class ActionTransFlowDetailFragmentToUpdateCUserFragment(
    val customerInfo: CustomerInfo
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_transFlowDetailFragment_to_updateCUserFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      // The type of CustomerInfo is checked at run time, trying Parcelable first and then
      // Serializable. If it is neither, the exception is thrown when arguments is read during
      // navigation, not when the action is created.
      if (Parcelable::class.java.isAssignableFrom(CustomerInfo::class.java)) {
        result.putParcelable("customerInfo", this.customerInfo as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CustomerInfo::class.java)) {
        result.putSerializable("customerInfo", this.customerInfo as Serializable)
      } else {
        throw UnsupportedOperationException(CustomerInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionTransFlowDetailFragmentSelf(payNo: String, showRelate: Boolean = true): NavDirections
        = ActionTransFlowDetailFragmentSelf(payNo, showRelate)

    fun actionTransFlowDetailFragmentToUpdateCUserFragment(customerInfo: CustomerInfo):
        NavDirections = ActionTransFlowDetailFragmentToUpdateCUserFragment(customerInfo)

    /**
     * ActionOnlyNavDirections supplies an empty arguments Bundle.
     */
    fun actionTransRefundGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_transRefundGraph)
  }
}
