/*
 * Offers the single outgoing navigation from the retry screen, an argument-free action to the
 * picture screen; the private constructor leaves only the companion factory.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class D0FaceRetryFragmentDirections private constructor() {
  companion object {
    fun actionToD0FacePictureFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_d0FacePictureFragment)
  }
}
