/*
 * Holds the arguments for the message-code screen: a required withdraw request, a nullable
 * merchant bean and a withdraw type string. toBundle stores each object as Parcelable or
 * Serializable, depending on which interface its class implements. fromBundle reads them back with
 * checks that keep the non-null fields non-null.
 */
package com.alberix.huilaidian.merchant.fragments.subsidies

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.balance.WithdrawReqBody
import java.io.Serializable

data class MessageCodeFragmentArgs(
        val withdrawParams: WithdrawReqBody,
        val zombieMrchBean: ZombieMrchBean?,
        val withdrawType: String = "\"1\""
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // Parcelable is checked before Serializable, so a class implementing both is stored as
        // Parcelable. If it implements neither, the call throws UnsupportedOperationException
        // instead of writing the key.
        if (Parcelable::class.java.isAssignableFrom(WithdrawReqBody::class.java)) {
            bundle.putParcelable("withdrawParams", this.withdrawParams as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WithdrawReqBody::class.java)) {
            bundle.putSerializable("withdrawParams", this.withdrawParams as Serializable)
        } else {
            throw UnsupportedOperationException(WithdrawReqBody::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ZombieMrchBean::class.java)) {
            // The nullable cast lets a null bean be stored under the key. fromBundle then accepts
            // it as a present null value.
            bundle.putParcelable("zombieMrchBean", this.zombieMrchBean as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ZombieMrchBean::class.java)) {
            bundle.putSerializable("zombieMrchBean", this.zombieMrchBean as Serializable?)
        } else {
            throw UnsupportedOperationException(ZombieMrchBean::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        bundle.putString("withdrawType", this.withdrawType)
        return bundle
    }

    companion object {
        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun fromBundle(bundle: Bundle): MessageCodeFragmentArgs {
            // Setting the class loader lets the Bundle rebuild the app's own Parcelable or
            // Serializable classes when it is unmarshalled.
            bundle.classLoader = MessageCodeFragmentArgs::class.java.classLoader
            val __withdrawParams : WithdrawReqBody?
            if (bundle.containsKey("withdrawParams")) {
                if (Parcelable::class.java.isAssignableFrom(WithdrawReqBody::class.java) ||
                        Serializable::class.java.isAssignableFrom(WithdrawReqBody::class.java)) {
                    // The value is read with the untyped get and then cast, since the stored form
                    // may be either Parcelable or Serializable. A key that is present but holds
                    // null is rejected, because the field is non-null.
                    __withdrawParams = bundle.get("withdrawParams") as WithdrawReqBody?
                    if(__withdrawParams == null) {
                        throw IllegalArgumentException("Argument \"withdrawParams\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(WithdrawReqBody::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"withdrawParams\" is missing and does not have an android:defaultValue")
            }
            // Unlike withdrawParams, this key must be present, but its value may be null.
            val __zombieMrchBean : ZombieMrchBean?
            if (bundle.containsKey("zombieMrchBean")) {
                if (Parcelable::class.java.isAssignableFrom(ZombieMrchBean::class.java) ||
                        Serializable::class.java.isAssignableFrom(ZombieMrchBean::class.java)) {
                    __zombieMrchBean = bundle.get("zombieMrchBean") as ZombieMrchBean?
                } else {
                    throw UnsupportedOperationException(ZombieMrchBean::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"zombieMrchBean\" is missing and does not have an android:defaultValue")
            }
            // A missing key falls back to the default, but a key that is present with a null value
            // throws.
            val __withdrawType : String?
            if (bundle.containsKey("withdrawType")) {
                __withdrawType = bundle.getString("withdrawType")
                if(__withdrawType == null) {
                    throw IllegalArgumentException("Argument \"withdrawType\" is marked as non-null but was passed a null value.")
                }
            } else {
                __withdrawType  = "\"1\""
            }
            return MessageCodeFragmentArgs(__withdrawParams, __zombieMrchBean, __withdrawType)
        }
    }
}
