/*
 * Builds the NavDirections for the two actions that leave the merchant list, each optionally
 * carrying a BindBean. The outer constructor and both data classes are private, so the companion
 * factories are the only way to get them. Each direction pairs an action id from R with an
 * arguments Bundle that is rebuilt on every read.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.bean.BindBean
import java.io.Serializable

class MerchantListFragmentDirections private constructor() {
    private data class ActionMerchantListToBindResultFragment(
        val bindBean: BindBean? = null
    ) : NavDirections {
        override val actionId: Int
        	get() = R.id.action_merchantList_to_bindResultFragment

        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                // Parcelable is checked before Serializable. If BindBean implements neither, the
                // Bundle comes back empty and the bean is dropped without an error.
                if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
                    result.putParcelable("bindBean", this.bindBean as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                    result.putSerializable("bindBean", this.bindBean as Serializable?)
                }
                return result
            }
    }

    private data class ActionMerchantListToBindingSelectDeviceFragment(
        val bindBean: BindBean? = null
    ) : NavDirections {
        override val actionId: Int
        	get() = R.id.action_merchantList_to_bindingSelectDeviceFragment

        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                // This packs the bean the same way as the bind-result action; a null bindBean is
                // still written under "bindBean" as a null entry.
                if (Parcelable::class.java.isAssignableFrom(BindBean::class.java)) {
                    result.putParcelable("bindBean", this.bindBean as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(BindBean::class.java)) {
                    result.putSerializable("bindBean", this.bindBean as Serializable?)
                }
                return result
            }
    }

    companion object {
        /**
         * Callers get the NavDirections interface and never the private type; the bean defaults to
         * null.
         */
        fun actionMerchantListToBindResultFragment(bindBean: BindBean? = null): NavDirections =
                ActionMerchantListToBindResultFragment(bindBean)

        fun actionMerchantListToBindingSelectDeviceFragment(bindBean: BindBean? = null):
                NavDirections = ActionMerchantListToBindingSelectDeviceFragment(bindBean)
    }
}
