/*
 * Builds the navigation action from the live-check screen to the loading screen. The private
 * constructor leaves the companion factory as the only way in.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class D0FaceLiveFragmentDirections private constructor() {
  private data class ActionToD0FaceLoadingFragment(
    val faceData: String? = null,
    val enableBack: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_to_d0FaceLoadingFragment

    /**
     * Each access builds a new Bundle that always holds both keys. faceData may be null, and
     * enableBack defaults to false.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("faceData", this.faceData)
        result.putBoolean("enableBack", this.enableBack)
        return result
      }
  }

  companion object {
    fun actionToD0FaceLoadingFragment(faceData: String? = null, enableBack: Boolean = false):
        NavDirections = ActionToD0FaceLoadingFragment(faceData, enableBack)
  }
}
