/*
 * Stores the dialog's image as the page's pending bitmap, sets the next step to DO_ADD and opens
 * the selection dialog; it always returns true.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthData
import com.alberix.huilaidian.merchant.widget.CustomDialogFragment

private class ShowSelectDialogAction(
        private val dialog: CustomDialogFragment,
        private val page: MrchPageFragment,
        private val wxAuthData: WXAuthData?
) : () -> Boolean {
    override fun invoke(): Boolean {
        page.viewBitmap = dialog.wechaImageView
        page.DO_NEXT = page.DO_ADD
        page.showselecterdialog()
        return true
    }
}
