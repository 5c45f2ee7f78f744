/*
 * Requests WRITE_EXTERNAL_STORAGE for the page. The first callback toasts a denial message naming
 * the permission. The second passes the pending bitmap to shareOrSave.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import net.welvenia.android.uikit.toast

private class StoragePermissionRequest(
        private val page: MrchPageFragment
): () -> Unit {
    override fun invoke() {
        page.permissions.requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), { page.toast("${WRITE_EXTERNAL_STORAGE}权限被拒绝", 1) }, {
            // If no bitmap has been stored yet, the grant callback does nothing.
            if (page.viewBitmap != null) {
                page.shareOrSave(page.viewBitmap!!)
            }
        })
    }
}
