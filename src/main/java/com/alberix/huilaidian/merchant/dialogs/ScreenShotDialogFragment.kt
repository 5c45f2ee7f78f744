/*
 * Decodes the screenshot from the imageUri argument with shotContact and shows it. On share, the
 * bitmap is saved with saveImage and the saved image's URI is handed to a system chooser.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.shotContact
import com.alberix.huilaidian.merchant.utils.saveImage

/**
 * The screenshot share page (uni_graph): the screenshot "imageUri" over the bottom image, shared as
 * one image. Closing it closes the activity that holds it.
 */
class ScreenShotDialogFragment : FullScreenDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_screen_shot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no argument the bitmap is null, the image stays empty and share does nothing.
        val bitmap = arguments?.getParcelable<Uri>("imageUri")?.let { requireContext().shotContact(it) }
        view.findViewById<ImageView>(R.id.ivShot).setImageBitmap(bitmap)
        view.findViewById<View>(R.id.btnShare).onClick {
            // With no bitmap or no saved URI, the click returns without sharing.
            val imageUri = bitmap?.let { saveImage(requireContext(), it) } ?: return@onClick
            val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri))
            startActivity(Intent.createChooser(intent, "分享"))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal also finishes the host activity.
        activity?.finish()
    }
}
