/*
 * Packs and unpacks the arguments for a bank selection screen through an Android Bundle. toBundle
 * writes every field under a fixed string key, and fromBundle reads those same keys back. When a
 * key is absent, fromBundle falls back to the same defaults as the constructor. The two methods
 * must keep their key strings identical, or values are silently lost on the way back.
 */
package com.alberix.huilaidian.merchant.fragments.bankcard

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class SelectBankFragmentArgs(
        val selectBankType: SelectBankType = SelectBankType.BANK,
        val bankId: String? = null,
        val bankName: String? = null,
        val provId: String? = null,
        val cityId: String? = null) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // SelectBankType is an enum, and Kotlin enums extend java.lang.Enum, which is Serializable
        // but not Parcelable, so this check fails and the putSerializable branch runs.
        if (Parcelable::class.java.isAssignableFrom(SelectBankType::class.java)) {
            result.putParcelable("select_bank_type", this.selectBankType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SelectBankType::class.java)) {
            result.putSerializable("select_bank_type", this.selectBankType as Serializable)
        }
        // Null strings are still stored, so the key exists and fromBundle reads back null rather
        // than taking the default path.
        result.putString("bank_id", this.bankId)
        result.putString("bank_name", this.bankName)
        result.putString("prov_id", this.provId)
        result.putString("city_id", this.cityId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectBankFragmentArgs {
            // Set before any read so the serialized enum is resolved with this app's class loader.
            bundle.classLoader = SelectBankFragmentArgs::class.java.classLoader
            val __select_bank_type : SelectBankType
            if (bundle.containsKey("select_bank_type")) {
                if (Parcelable::class.java.isAssignableFrom(SelectBankType::class.java) ||
                        Serializable::class.java.isAssignableFrom(SelectBankType::class.java)) {
                    // A key that is present but holds null is rejected, since the field is
                    // non-null; only a missing key gets the default.
                    __select_bank_type = bundle.get("select_bank_type") as SelectBankType?
                            ?: throw IllegalArgumentException("Argument \"select_bank_type\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(SelectBankType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key yields BANK, the same default as the constructor.
                __select_bank_type = SelectBankType.BANK
            }
            val __bank_id : String?
            if (bundle.containsKey("bank_id")) {
                __bank_id = bundle.getString("bank_id")
            } else {
                __bank_id = null
            }
            val __bank_name : String?
            if (bundle.containsKey("bank_name")) {
                __bank_name = bundle.getString("bank_name")
            } else {
                __bank_name = null
            }
            val __prov_id : String?
            if (bundle.containsKey("prov_id")) {
                __prov_id = bundle.getString("prov_id")
            } else {
                __prov_id = null
            }
            val __city_id : String?
            if (bundle.containsKey("city_id")) {
                __city_id = bundle.getString("city_id")
            } else {
                __city_id = null
            }
            // Positional order must match the constructor: type, bankId, bankName, provId, cityId.
            return SelectBankFragmentArgs(__select_bank_type, __bank_id, __bank_name, __prov_id, __city_id)
        }
    }
}
