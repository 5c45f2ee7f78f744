/*
 * Lets the settlement person take an upper-body photo and submits it for D0 activation. A camera
 * tap opens the photo helper, previews the picture and has D0FacePictureViewModel compress and
 * upload it. Each upload result id enables the submit button. Submit sends that id with the
 * settlement account from a D0FaceViewModel shared with the enclosing navigation graph. A
 * successful submit shows a review-pending dialog, then pops back out of the flow.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PhotoFragment
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.D0FacePictureViewModel
import com.alberix.huilaidian.merchant.viewmodels.D0FaceViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemImage

class D0FacePictureFragment : BaseFragment() {

    /**
     * Scoped to this fragment's own store, so upload and submit state lasts only as long as this
     * screen.
     */
    val viewModel: D0FacePictureViewModel by createViewModelLazy(D0FacePictureViewModel::class, { this.viewModelStore }, null)

    /**
     * 是否有d0人脸绑定入口进入
     */
    fun isFromD0FaceMain(): Boolean {
        // getBackStackEntry throws when the destination is not on the back stack, so the caught
        // exception is the "not entered from main" answer.
        return try {
            findNavController().getBackStackEntry(R.id.d0FaceMainFragment)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 从d0人脸主页面进入时与d0人脸导航图共享viewModel，否则与d0申诉导航图共享viewModel
     */
    private fun getFaceViewModel(): D0FaceViewModel {
        // The graph holding the shared model depends on which entry screen led here.
        val navId = if (isFromD0FaceMain()) {
            R.id.d0_face_graph
        } else {
            R.id.d0_appeal_graph
        }
        val navGraphViewModelStoreOwner =  findNavController().getBackStackEntry(navId)
        // The store and factory come from the graph's back stack entry, so values set by earlier
        // screens in that graph, such as the settlement name and account, are visible here.
        return createViewModelLazy<D0FaceViewModel>(D0FaceViewModel::class, { navGraphViewModelStoreOwner.viewModelStore }, { navGraphViewModelStoreOwner.defaultViewModelProviderFactory }).value
    }

    private lateinit var photoFragment: PhotoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached in onCreate so the helper exists before any camera tap can use it.
        photoFragment = PhotoFragment.attach(this)
    }

    override fun layoutResId(): Int {
        return R.layout.d0_face_picture_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.let {
            it.init { title = "结算人照片认证" }
        }

        val faceViewModel = getFaceViewModel()
        val settleName = faceViewModel.settleNameLive.value

        requireView().findViewById<UIKitFormItemImage?>(R.id.formItemImage)?.let {
            it.setImageText(
                HtmlCompat.fromHtml(
                    "拍摄并上传 <font color=\"#F36F46\">$settleName</font> 上半身照片",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
        }

        // 摄像头拍摄
        requireView().findViewById<UIKitFormItemImage?>(R.id.formItemImage)?.let {
            it.setImageClickListener {
                // A null uri means no photo came back, so nothing is previewed or uploaded.
                photoFragment.openCamera { uri, _ ->
                    if (uri == null) return@openCamera
                    requireView().findViewById<UIKitFormItemImage?>(R.id.formItemImage)?.imageView?.glideLoad(this, uri, R.drawable.ic_live_photo_header)
                    viewModel.imageCompressAndUpload(requireContext(), faceViewModel.settleAccount, uri)
                }
            }
        }

        // Any emitted upload id, including one retained from an earlier upload, enables submit.
        viewModel.picResultId.observe(viewLifecycleOwner) {
            requireView().findViewById<UIKitCommonButton?>(R.id.btnSubmit)?.isEnabled = true
        }

        // 提交信息
        requireView().findViewById<UIKitCommonButton?>(R.id.btnSubmit)?.onClick {
            // LiveData hands an already set id to a new observer at once, otherwise it waits for
            // the upload. The observer removes itself, so each tap submits once.
            viewModel.picResultId.observe(viewLifecycleOwner) { picResultId ->
                viewModel.picResultId.removeObservers(viewLifecycleOwner)
                viewModel.submitD0Open(faceViewModel.settleAccount, picResultId)
            }
        }

        // Both branches pop inclusively to the entry screen, removing this screen with it.
        viewModel.d0OpenResult.observe(viewLifecycleOwner) {
            popConfirmDialog(dialogMessage = "材料审核中，预计1-3个工作日内完成，请耐心等待") {
                if (isFromD0FaceMain()) {
                    findNavController().popBackStack(R.id.d0FaceMainFragment, true)
                } else {
                    findNavController().popBackStack(R.id.d0FaceRetryFragment, true)
                }
            }
        }
    }

    /**
     * Server error codes are shown only as a plain dialog with the returned message.
     */
    override fun onCodeError(code: String, message: String) {
        popConfirmDialog(dialogMessage = message)
    }
}
