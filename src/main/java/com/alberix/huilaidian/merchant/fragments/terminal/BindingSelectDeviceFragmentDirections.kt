/*
 * Builds the navigation action from device selection to the bind result screen, carrying the
 * optional bindBean. Callers use the companion factory, which wraps the bean in a NavDirections.
 * Its action id targets the result fragment, and its arguments use the same key and the same
 * Parcelable-then-Serializable choice as BindingSelectDeviceFragmentArgs.toBundle.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

class BindingSelectDeviceFragmentDirections private constructor() {
  private data class ActionBindingSelectDeviceToBindResultFragment(
    val bindBean: BindBean? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_bindingSelectDevice_to_bindResultFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read. If BindBean is neither Parcelable nor Serializable,
        // the Bundle is returned empty.
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
          result.putParcelable("bindBean", this.bindBean as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
          result.putSerializable("bindBean", this.bindBean as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun actionBindingSelectDeviceToBindResultFragment(bindBean: BindBean? = null):
        NavDirections = ActionBindingSelectDeviceToBindResultFragment(bindBean)
  }
}
