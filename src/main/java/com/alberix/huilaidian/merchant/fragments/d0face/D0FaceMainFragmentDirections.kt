/*
 * Builds the NavDirections for two moves out of the face main screen: to the live screen with a
 * license string, and to the loading screen with optional face data and a back flag. The companion
 * functions are the only way to create the private action classes; each action pairs a resource
 * action id with a fresh argument Bundle built on every read.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

class D0FaceMainFragmentDirections private constructor() {
  private data class ActionToD0FaceLiveFragment(
    val license: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_to_d0FaceLiveFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("license", this.license)
        return result
      }
  }

  private data class ActionD0FaceMainFragmentToD0FaceLoadingFragment(
    val faceData: String? = null,
    val enableBack: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_d0FaceMainFragment_to_d0FaceLoadingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null faceData is still written, so the key is present in the Bundle with a null value.
        result.putString("faceData", this.faceData)
        result.putBoolean("enableBack", this.enableBack)
        return result
      }
  }

  companion object {
    fun actionD0FaceMainFragmentToD0FaceLoadingFragment(
      faceData: String? = null,
      enableBack: Boolean = false
    ): NavDirections = ActionD0FaceMainFragmentToD0FaceLoadingFragment(faceData, enableBack)

    fun actionToD0FaceLiveFragment(license: String): NavDirections =
        ActionToD0FaceLiveFragment(license)
  }
}
