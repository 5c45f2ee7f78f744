/*
 * Builds the two navigation actions that leave BindCardFragment. One goes to an area picker with a
 * default province and city and an optional province limit. The other goes to a bank picker with
 * the bank type and optional bank, province and city ids. Callers can only use the companion
 * factories, because the constructor and action classes are private. Each returned NavDirections
 * pairs an action id with a Bundle that is built fresh every time arguments is read.
 */
package com.alberix.huilaidian.merchant.fragments.bindcard

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.AreaInfo
import com.alberix.huilaidian.merchant.fragments.bankcard.SelectBankType
import java.io.Serializable

class BindCardFragmentDirections private constructor() {
  private data class ActionToAreaInfoFragment(
    val defProvince: AreaInfo?,
    val defCity: AreaInfo?,
    val limitProvince: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_areaInfoFragment

    /**
     * The type checks test the AreaInfo class, not the values, so a null province or city is still
     * stored under its key. If AreaInfo implemented neither interface, reading arguments would
     * throw.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
        result.putParcelable("defProvince", this.defProvince as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
        result.putSerializable("defProvince", this.defProvince as Serializable?)
      } else {
        throw UnsupportedOperationException(AreaInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(AreaInfo::class.java)) {
        result.putParcelable("defCity", this.defCity as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(AreaInfo::class.java)) {
        result.putSerializable("defCity", this.defCity as Serializable?)
      } else {
        throw UnsupportedOperationException(AreaInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putString("limitProvince", this.limitProvince)
      return result
    }
  }

  private data class ActionBindCardFragmentToSelectBankFragment(
    val selectBankType: SelectBankType = SelectBankType.BANK,
    val bankId: String? = null,
    val bankName: String? = null,
    val provId: String? = null,
    val cityId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_bindCardFragment_to_selectBankFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(SelectBankType::class.java)) {
        // The cast is to non-null Parcelable because selectBankType cannot be null and defaults to
        // BANK.
        result.putParcelable("select_bank_type", this.selectBankType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(SelectBankType::class.java)) {
        result.putSerializable("select_bank_type", this.selectBankType as Serializable)
      }
      // These keys use snake_case, unlike the camelCase keys of the area action, and the receiving
      // screen must read these exact names.
      result.putString("bank_id", this.bankId)
      result.putString("bank_name", this.bankName)
      result.putString("prov_id", this.provId)
      result.putString("city_id", this.cityId)
      return result
    }
  }

  companion object {
    fun actionToAreaInfoFragment(
      defProvince: AreaInfo?,
      defCity: AreaInfo?,
      limitProvince: String? = null
    ): NavDirections = ActionToAreaInfoFragment(defProvince, defCity, limitProvince)

    /**
     * Every parameter has a default, so a call with no arguments gives a BANK selection with all
     * ids and the name null.
     */
    fun actionBindCardFragmentToSelectBankFragment(
      selectBankType: SelectBankType = SelectBankType.BANK,
      bankId: String? = null,
      bankName: String? = null,
      provId: String? = null,
      cityId: String? = null
    ): NavDirections = ActionBindCardFragmentToSelectBankFragment(selectBankType, bankId, bankName,
        provId, cityId)
  }
}
