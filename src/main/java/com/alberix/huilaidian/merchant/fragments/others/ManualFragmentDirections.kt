/*
 * Holds navigation actions from the manual screen. The private constructor leaves the companion as
 * the only entry point, and it delegates to DevBalanceDirections for the balance graph.
 */
package com.alberix.huilaidian.merchant.fragments.others

import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.DevBalanceDirections

class ManualFragmentDirections private constructor() {
  companion object {
    fun actionToDevBalanceGraph(): NavDirections = DevBalanceDirections.devBalanceGraph()
  }
}
