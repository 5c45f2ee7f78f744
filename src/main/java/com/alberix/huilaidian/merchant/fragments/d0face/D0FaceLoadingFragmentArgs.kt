/*
 * Converts the face-loading screen's arguments, a nullable face data string and a back flag, to
 * and from a Bundle; both directions must use the same keys.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import androidx.navigation.NavArgs

data class D0FaceLoadingFragmentArgs(
  val faceData: String? = null,
  val enableBack: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // A null faceData is still stored under its key, so fromBundle reads it back as null.
    result.putString("faceData", this.faceData)
    result.putBoolean("enableBack", this.enableBack)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): D0FaceLoadingFragmentArgs {
      bundle.classLoader = D0FaceLoadingFragmentArgs::class.java.classLoader
      val __faceData : String?
      if (bundle.containsKey("faceData")) {
        __faceData = bundle.getString("faceData")
      } else {
        __faceData = null
      }
      val __enableBack : Boolean
      if (bundle.containsKey("enableBack")) {
        __enableBack = bundle.getBoolean("enableBack")
      } else {
        __enableBack = false
      }
      return D0FaceLoadingFragmentArgs(__faceData, __enableBack)
    }
  }
}
