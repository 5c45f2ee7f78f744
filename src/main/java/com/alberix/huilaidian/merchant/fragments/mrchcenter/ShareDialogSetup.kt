/*
 * Click handler that copies wxShopCode to the clipboard and shows a toast. On every call it also
 * attaches two dialog handlers. The first repeats the copy. The second stores the dialog's image
 * as the page's pending bitmap, marks sharing as the next step and starts the permission request.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.content.ClipData
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.wxauth.WXAuthData
import com.alberix.huilaidian.merchant.widget.CustomDialogFragment
import net.welvenia.android.uikit.toast

internal class ShareDialogSetup(
        private val dialog: CustomDialogFragment,
        private val page: MrchPageFragment,
        private val wxAuthData: WXAuthData?
) :  (View) -> Unit {
    override fun invoke(view: View) {
        // When wxAuthData is null, an empty string is copied.
        page.clipboardManager.setPrimaryClip(ClipData.newPlainText("", wxAuthData?.wxShopCode.orEmpty()))
        dialog.toast("复制成功")
        dialog.addViewOnclick(R.id.tv_sub_merchant_no, {
            page.clipboardManager.setPrimaryClip(ClipData.newPlainText("", wxAuthData?.wxShopCode.orEmpty()))
            dialog.toast("复制成功")
        })
        dialog.addViewOnclick(R.id.im_wechat_shar, {
            page.viewBitmap = dialog.wechaImageView
            // DO_NEXT tells the page which action to take with viewBitmap once the permission flow
            // continues.
            page.DO_NEXT = page.DO_SHARE
            page.requestPermissions()
        })
    }
}
