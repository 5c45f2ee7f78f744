/*
 * Holds a required bank card id and an optional BankCard, and converts them to and from a Bundle
 * under the keys "bankCardId" and "bankInfo". At runtime, BankCard is written as Parcelable or
 * Serializable depending on which interface its class implements; if it implements neither, it is
 * not written. fromBundle throws IllegalArgumentException when the id is missing or null. It
 * throws UnsupportedOperationException when "bankInfo" is present but BankCard implements neither
 * interface.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.user.BankCard
import java.io.Serializable

data class UserBankDetailFragmentArgs(
    val bankCardId:String,
    val bankInfo:BankCard? = null
): NavArgs{
    fun toBundle():Bundle{
        val result = Bundle()
        result.putString("bankCardId",bankCardId)
        // Parcelable is checked first, so a class implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(BankCard::class.java)) {
            result.putParcelable("bankInfo", bankInfo)
        } else if (Serializable::class.java.isAssignableFrom(BankCard::class.java)) {
            result.putSerializable("bankInfo", bankInfo as Serializable?)
        }
        return result
    }

    companion object{
        @JvmStatic
        fun fromBundle(bundle: Bundle):UserBankDetailFragmentArgs{
            bundle.classLoader = UserBankDetailFragmentArgs::class.java.classLoader
            // Nullable only until the null check below; after that check the value is known to be
            // non-null for the constructor.
            val __bankCardId : String?
            if(bundle.containsKey("bankCardId")){
                __bankCardId = bundle.getString("bankCardId")
                if(__bankCardId == null){
                    throw  IllegalArgumentException(
                        "Argument \"bankCardId\" is marked as non-null but was passed a null value."
                    )
                }
            }else{
                throw IllegalArgumentException(
                    "Required argument \"bankCardId\" is missing and does not have an android:defaultValue"
                )
            }

            val __bankInfo:BankCard?
            if(bundle.containsKey("bankInfo")){
                if (!Parcelable::class.java.isAssignableFrom(BankCard::class.java) &&
                    !Serializable::class.java.isAssignableFrom(BankCard::class.java)
                ) {
                    throw UnsupportedOperationException(
                        BankCard::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // bundle.get returns whichever form was stored, so this cast covers both the
                // Parcelable and the Serializable path.
                __bankInfo = bundle.get("bankInfo") as BankCard?
            }else{
                // A missing bankInfo gives null rather than an error, unlike bankCardId.
                __bankInfo = null
            }

            return UserBankDetailFragmentArgs(__bankCardId,__bankInfo)
        }
    }
}
