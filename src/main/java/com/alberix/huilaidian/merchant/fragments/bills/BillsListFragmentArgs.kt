/*
 * Carries the merchant info and an integer origin value between destinations through a Bundle.
 * toBundle writes both under fixed keys, and fromBundle reads them back with the same keys.
 * Missing keys become null and 0.
 */
package com.alberix.huilaidian.merchant.fragments.bills

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import java.io.Serializable

data class BillsListFragmentArgs(
  val mrchInfo: MrchInfo? = null,
  val wxAuthOrigin: Int = 0
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // MrchInfo is stored as Parcelable if it implements that, otherwise as Serializable. If it is
    // neither, the key is left out.
    if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java)) {
      result.putParcelable("mrchInfo", this.mrchInfo as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
      result.putSerializable("mrchInfo", this.mrchInfo as Serializable?)
    }
    result.putInt("wxAuthOrigin", this.wxAuthOrigin)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BillsListFragmentArgs {
      // Sets the class loader so a stored MrchInfo can be rebuilt with this app's classes when it
      // is read.
      bundle.classLoader = BillsListFragmentArgs::class.java.classLoader
      val __mrchInfo : MrchInfo?
      if (bundle.containsKey("mrchInfo")) {
        // A present key whose type supports neither form throws here, unlike toBundle, which just
        // skips it.
        if (Parcelable::class.java.isAssignableFrom(MrchInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(MrchInfo::class.java)) {
          __mrchInfo = bundle.get("mrchInfo") as MrchInfo?
        } else {
          throw UnsupportedOperationException(MrchInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __mrchInfo = null
      }
      val __wxAuthOrigin : Int
      if (bundle.containsKey("wxAuthOrigin")) {
        __wxAuthOrigin = bundle.getInt("wxAuthOrigin")
      } else {
        __wxAuthOrigin = 0
      }
      return BillsListFragmentArgs(__mrchInfo, __wxAuthOrigin)
    }
  }
}
