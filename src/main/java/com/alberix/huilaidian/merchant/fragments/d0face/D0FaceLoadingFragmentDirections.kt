/*
 * Supplies the navigation action from the face-loading screen to the appeal graph, passing no
 * arguments.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class D0FaceLoadingFragmentDirections private constructor() {
  companion object {
    fun actionD0FaceToD0AppealGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_d0Face_to_d0AppealGraph)
  }
}
