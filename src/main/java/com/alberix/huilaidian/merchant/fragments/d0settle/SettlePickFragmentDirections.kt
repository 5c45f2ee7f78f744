/*
 * Builds NavDirections objects for the two moves out of the settle pick screen: one to the
 * description screen, carrying a SettleMrchInfoBody, and one to the result screen, carrying a
 * SettleCashBody. The constructor and both action classes are private, so callers reach them only
 * through the companion factories. Each returned object pairs a fixed action id from R with a
 * Bundle that is rebuilt on every read of arguments. The "settleMrchInfo" key and type match what
 * SettlePickDescriptionFragmentArgs.fromBundle reads.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.d0settle.SettleCashBody
import com.alberix.huilaidian.merchant.apiservice.settle.SettleMrchInfoBody
import java.io.Serializable

class SettlePickFragmentDirections private constructor() {
    private data class ActionSettlePickToSettlePickDescriptionFragment(
            val settleMrchInfo: SettleMrchInfoBody
    ) : NavDirections {
        /**
         * The getter builds a new Bundle on each access, so changes to one returned bundle do not
         * carry over to the next read.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java)) {
                    result.putParcelable("settleMrchInfo", this.settleMrchInfo as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SettleMrchInfoBody::class.java)) {
                    result.putSerializable("settleMrchInfo", this.settleMrchInfo as Serializable)
                } else {
                    throw UnsupportedOperationException(SettleMrchInfoBody::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        /**
         * This id must name an action in the navigation graph that starts at the settle pick
         * destination, or navigation with it fails.
         */
        override val actionId: Int
            get() = R.id.action_settlePick_to_settlePickDescriptionFragment

    }

    private data class ActionSettlePickToSettleResultFragment(
            val resultBody: SettleCashBody
    ) : NavDirections {
        /**
         * The key "resultBody" is what the result screen must look up to get the SettleCashBody
         * back.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(SettleCashBody::class.java)) {
                    result.putParcelable("resultBody", this.resultBody as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SettleCashBody::class.java)) {
                    result.putSerializable("resultBody", this.resultBody as Serializable)
                } else {
                    throw UnsupportedOperationException(SettleCashBody::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        /**
         * The action id is fixed per class, so the same resultBody always goes to the same
         * destination.
         */
        override val actionId: Int
            get() = R.id.action_settlePick_to_settleResultFragment

    }

    companion object {
        /**
         * The return type is the NavDirections interface, which keeps the private data class
         * hidden. Equal arguments give equal directions because it is a data class.
         */
        fun actionSettlePickToSettlePickDescriptionFragment(settleMrchInfo: SettleMrchInfoBody):
                NavDirections = ActionSettlePickToSettlePickDescriptionFragment(settleMrchInfo)

        /**
         * The cash result is passed unchanged. Whether it can be stored is decided only when
         * arguments is read, not here.
         */
        fun actionSettlePickToSettleResultFragment(resultBody: SettleCashBody): NavDirections =
                ActionSettlePickToSettleResultFragment(resultBody)
    }
}
