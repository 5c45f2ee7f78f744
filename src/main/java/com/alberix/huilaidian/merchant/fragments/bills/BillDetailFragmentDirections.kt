/*
 * Builds the navigation action that leads from the bill detail screen to the device bill list. It
 * pairs a fixed action id with a Bundle holding the merchant number, bill type and bill date.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class BillDetailFragmentDirections private constructor() {
    companion object {
        fun actionBillDetailFragmentToDeviceBillsListFragment(
                mrchNo: String? = null,
                billType: String,
                billDate: Long): NavDirections =
                ActionBillDetailFragmentToDeviceBillsListFragment(mrchNo, billType, billDate)
    }

    /**
     * Because this is a data class, two actions with equal fields compare equal. The arguments
     * Bundle is rebuilt on every read, and a null mrchNo is still written under its key.
     */
    private data class ActionBillDetailFragmentToDeviceBillsListFragment(
            val mrchNo: String? = null,
            val billType: String,
            val billDate: Long) : NavDirections {
        override val actionId: Int get() = R.id.action_billDetailFragment_to_deviceBillsListFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("mrchNo", this.mrchNo)
            result.putString("billType", this.billType)
            result.putLong("billDate", this.billDate)
            return result
        }
    }
}
