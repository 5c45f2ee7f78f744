/*
 * Handles a tap on an image field by asking the fragment's photoFragment to choose a picture. When
 * a uri is returned, it tracks an event, previews the image in the form item and uploads it for
 * the given field name.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.view.View
import com.alberix.huilaidian.merchant.utils.trackEvent
import net.welvenia.android.uikit.form.UIKitFormItemImage

internal class MrchImageClickListener(
        private val fragment: MrchModifyFragment,
        private val image: UIKitFormItemImage,
        private val imageName: CharSequence,
        private val fieldName: String
) : (View) -> Unit {
    override fun invoke(view: View) {
        // If photoFragment is null, the safe call skips everything and the tap does nothing.
        fragment.photoFragment?.imageChooseDialog { uri, _ ->
            if (uri != null) {
                trackEvent(fragment.mImageEventName) { put("upload_pic_name", imageName) }
                // glideLoad is resolved with the fragment as the receiver scope.
                with(fragment) { image.glideLoad(fragment, uri) }
                // Uploads under the fixed "mrchReg" group with this item's field name.
                fragment.fileUploadViewModel.uploadImage(fragment.requireContext(), uri, "mrchReg", fieldName)
            }
        }
    }
}
