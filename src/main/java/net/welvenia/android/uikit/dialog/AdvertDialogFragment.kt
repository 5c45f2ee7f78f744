package net.welvenia.android.uikit.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import net.welvenia.android.uikit.BasicDialogFragment
import net.welvenia.android.uikit.R

/** An advert image with a close button under it. Tapping the image or closing dismisses the dialog. */
class AdvertDialogFragment : BasicDialogFragment() {
    private var displayImage: ((ImageView, View) -> Unit)? = null
    private var adsClickListener: (() -> Unit)? = null
    private var adsCloseListener: (() -> Unit)? = null

    /** Called once the view exists, with the image view and the dialog's root view, to load the image. */
    fun setDisplayImage(display: (ImageView, View) -> Unit) {
        displayImage = display
    }

    fun setAdsClickListener(listener: () -> Unit) {
        adsClickListener = listener
    }

    fun setAdsCloseListener(listener: () -> Unit) {
        adsCloseListener = listener
    }

    override fun getTheme(): Int = R.style.UiKit_AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.uikit_dialog_advert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val image = view.requireViewById<ImageView>(R.id.uikit_advert_image)
        displayImage?.invoke(image, view)
        image.setOnClickListener {
            adsClickListener?.invoke()
            dismissAllowingStateLoss()
        }
        view.requireViewById<View>(R.id.uikit_advert_close).setOnClickListener {
            dismissAllowingStateLoss()
            adsCloseListener?.invoke()
        }
    }
}
