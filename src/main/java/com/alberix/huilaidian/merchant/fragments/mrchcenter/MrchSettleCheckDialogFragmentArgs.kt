/*
 * Holds the typed navigation arguments for the settle check dialog: a SettleCardChangeParams
 * stored under "settleInfo" and a branch name stored under "branchName". toBundle writes both
 * values, and fromBundle reads them back and checks them, so both arguments are required and
 * non-null. The storage form of settleInfo is chosen at run time: Parcelable is tried first, then
 * Serializable, and any other type throws UnsupportedOperationException.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.mrch.SettleCardChangeParams
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class MrchSettleCheckDialogFragmentArgs(
  val settleInfo: SettleCardChangeParams,
  val branchName: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored as a
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(SettleCardChangeParams::class.java)) {
      result.putParcelable("settleInfo", this.settleInfo as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SettleCardChangeParams::class.java)) {
      result.putSerializable("settleInfo", this.settleInfo as Serializable)
    } else {
      throw UnsupportedOperationException(SettleCardChangeParams::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putString("branchName", this.branchName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MrchSettleCheckDialogFragmentArgs {
      // Sets the bundle's class loader to this app's loader so that the stored settleInfo object,
      // an app class, can be unmarshalled.
      bundle.setClassLoader(MrchSettleCheckDialogFragmentArgs::class.java.classLoader)
      val __settleInfo : SettleCardChangeParams?
      if (bundle.containsKey("settleInfo")) {
        if (Parcelable::class.java.isAssignableFrom(SettleCardChangeParams::class.java) ||
            Serializable::class.java.isAssignableFrom(SettleCardChangeParams::class.java)) {
          // bundle.get is cast directly, so a value of another type under "settleInfo" throws
          // ClassCastException rather than IllegalArgumentException.
          __settleInfo = bundle.get("settleInfo") as SettleCardChangeParams?
        } else {
          throw UnsupportedOperationException(SettleCardChangeParams::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null and a key that is missing both throw
        // IllegalArgumentException, each with its own message.
        if (__settleInfo == null) {
          throw IllegalArgumentException("Argument \"settleInfo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"settleInfo\" is missing and does not have an android:defaultValue")
      }
      val __branchName : String?
      if (bundle.containsKey("branchName")) {
        // getString returns null when the stored value is not a String, so a value of the wrong
        // type is reported as a null value by the check below.
        __branchName = bundle.getString("branchName")
        if (__branchName == null) {
          throw IllegalArgumentException("Argument \"branchName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"branchName\" is missing and does not have an android:defaultValue")
      }
      return MrchSettleCheckDialogFragmentArgs(__settleInfo, __branchName)
    }
  }
}
