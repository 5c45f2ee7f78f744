package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.content.DialogInterface

// Callback of the merchant selector dialog that does nothing.
internal object MrchPageDialogAction : Function1<DialogInterface, Unit> {
    /**
     * Ignores the dialog it receives, for places that require a callback.
     */
    override fun invoke(dialog: DialogInterface) {
    }
}
