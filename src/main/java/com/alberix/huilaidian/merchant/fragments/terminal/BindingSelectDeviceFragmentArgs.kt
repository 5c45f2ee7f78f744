/*
 * Carries the optional bindBean navigation argument for the device-selection screen, converting it
 * to and from a Bundle under the key "bindBean". toBundle stores it with putParcelable when
 * BindBean implements Parcelable, and with putSerializable otherwise. fromBundle reads the value
 * back, or gives null when the key is absent.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

data class BindingSelectDeviceFragmentArgs(
  val bindBean: BindBean? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
      result.putParcelable("bindBean", this.bindBean as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
      result.putSerializable("bindBean", this.bindBean as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BindingSelectDeviceFragmentArgs {
      // Set before reading so that the bean's class can be resolved with this class's loader.
      bundle.classLoader = BindingSelectDeviceFragmentArgs::class.java.classLoader
      val __bindBean : BindBean?
      if (bundle.containsKey("bindBean")) {
        if (Parcelable::class.java.isAssignableFrom(BindBean::class.java) ||
            Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
          __bindBean = bundle.get("bindBean") as BindBean?
        } else {
          throw UnsupportedOperationException(BindBean::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing key gives null, the same as the constructor default.
        __bindBean = null
      }
      return BindingSelectDeviceFragmentArgs(__bindBean)
    }
  }
}
