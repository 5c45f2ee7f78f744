/*
 * Lists the navigation actions that leave the merchant-modify screen, each returned as a
 * NavDirections from a companion factory. The private constructor means callers never create the
 * outer class.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.alberix.huilaidian.merchant.R

class MrchModifyFragmentDirections private constructor() {
  private data class ActionMrchModifyFragmentToPdfViewFragment(
    val pdfUrl: String,
    val title: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mrchModifyFragment_to_pdfViewFragment

    /**
     * Builds a new Bundle on every read. A null title is still stored under its key rather than
     * left out.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("pdfUrl", this.pdfUrl)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    /**
     * This action carries no arguments.
     */
    fun actionToMrchGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_to_mrchGraph)

    fun actionMrchModifyFragmentToPdfViewFragment(pdfUrl: String, title: String? = null):
        NavDirections = ActionMrchModifyFragmentToPdfViewFragment(pdfUrl, title)
  }
}
