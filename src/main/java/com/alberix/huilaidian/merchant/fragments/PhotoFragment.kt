/*
 * Lets a host screen get one image or video from the camera or the device's media picker, and
 * hands back its content Uri and MIME type. The host adds it through attach, and calls
 * imageChooseDialog, openCamera or choosePhotoFromAlbum. Each entry point stores its listener in
 * mListener, asks for a runtime permission, and then launches an intent through photoLauncher.
 * onActivityResult picks the Uri and rejects MP4 videos longer than 60 seconds before calling the
 * stored listener. onCreate must run first, because it creates both the permissions helper and the
 * launcher that every entry point uses.
 */
package com.alberix.huilaidian.merchant.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alberix.huilaidian.merchant.apiservice.mrch.FileFormat
import com.alberix.huilaidian.merchant.contract.BaseFragment
import com.alberix.huilaidian.merchant.utils.createImageUri
import com.alberix.huilaidian.merchant.utils.getCameraIntent
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.showAuthCameraDialog
import com.alberix.huilaidian.merchant.utils.showAuthStorageDialog

import net.welvenia.android.uikit.actionsheet.ActionSheetDialogFragment
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.toast

/**
 * 拍照 photoFragment
 */
@SuppressLint("CheckResult")
class PhotoFragment : Fragment(), ActivityResultCallback<ActivityResult> {
    /**
     * Each entry point overwrites this listener, so only the most recent caller receives the
     * result.
     */
    private var mListener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }
    /**
     * This launcher is registered in onCreate, and using it before then throws because the
     * property is not yet initialized.
     */
    private lateinit var photoLauncher: ActivityResultLauncher<Intent>
    /**
     * openCamera sets this to the output Uri. It takes precedence over the returned intent data,
     * and it is cleared only after a result is delivered.
     */
    private var mCaptureUri: Uri? = null;
    /**
     * This stays null until onCreate. Until then, every ?.requestPermissions call is skipped, so
     * nothing is launched.
     */
    private var permissions: PermissionsFragment? = null

    /**
     * 获取文件类型
     */
    private fun Uri.getMimeType(): String {
        // Returns an empty string when the resolver cannot tell the type. Such a Uri then never
        // matches the MP4 check.
        return requireContext().contentResolver.getType(this) ?: ""
    }

    /**
     * 摄像头权限
     */
    private fun showCameraAuthDialog(listener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }) {
        showAuthCameraDialog {
            openCamera(listener)
        }
    }

    /**
     * 相册权限
     */
    private fun storageAuthDialog(
        isVideo: Boolean = false,
        listener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }
    ) {
        showAuthStorageDialog {
            choosePhotoFromAlbum(isVideo, listener)
        }
    }

    /**
     * 获取视频的时长
     */
    private fun getDuration(uri: Uri): Long {
        // MediaPlayer has to prepare the source before duration can be read. Any failure yields 0,
        // so that video passes the 60-second limit.
        return try {
            val media = MediaPlayer()
            media.setDataSource(requireContext(), uri)
            media.prepare()
            media.duration.toLong()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * open album
     */
    fun choosePhotoFromAlbum(
        isVideo: Boolean = false,
        listener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }
    ) {
        this.mListener = listener;
        // drop a capture uri left over from a cancelled camera session
        this.mCaptureUri = null
        // The picker is launched only inside the grant callback, after the storage permission is
        // granted.
        permissions?.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        if (isVideo) {
                            // In video mode the chooser offers both MP4 video and images.
                            photoLauncher.launch(Intent(
                                Intent.ACTION_GET_CONTENT,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            ).apply {
                                // One type only: the two that may be picked go as the extra
                                type = "*/*"
                                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/mp4", "image/*"))
                            })
                        } else {
                            // In image mode the picker limits the choice to images.
                            photoLauncher.launch(
                                Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ).apply {
                                    type = "image/*"
                                }
                            )
                        }
                    }
    }

    /**
     * 资料图片选择
     */
    fun imageChooseDialog(
        isVideo: Boolean = false,
        listener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }
    ) {
        // The listener is stored here and is also passed to the chosen path, which stores it
        // again.
        this.mListener = listener
        ArrayListSheetDialogFragment<String>()
            .apply {
                setData(listOf("相机", "相册"))
                title = "请选择照片来源"
                addNegativeButton()
                setItemClickListener { dialog: ActionSheetDialogFragment, position: Int ->
                    dialog.dismiss()
                    // Each position follows the order given to setData, where 0 means camera and 1
                    // means album.
                    when (position) {
                        0 -> showCameraAuthDialog(listener)
                        1 -> storageAuthDialog(isVideo, listener)
                    }
                }
            }.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = PermissionsFragment.attach(this)
        // Results come back to this fragment's onActivityResult, because the fragment itself is
        // the callback.
        photoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
    }

    /**
     * open camera to take picture
     */
    fun openCamera(listener: (Uri?, String) -> Unit = { _: Uri?, _: String -> }) {
        this.mListener = listener;
        // A denied permission only shows a toast. If createImageUri or getCameraIntent returns
        // null, the camera is not launched.
        permissions?.requestPermissions(arrayOf(Manifest.permission.CAMERA), { toast("权限被拒绝") }) {
            context?.createImageUri()?.let { uri ->
                mCaptureUri = uri
                getCameraIntent(uri)?.let { photoLauncher.launch(it) }
            }
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        // A cancelled or failed result is ignored, and any mCaptureUri is left in place.
        if (result != null && result.resultCode == Activity.RESULT_OK) {
            // A camera capture writes to mCaptureUri, so the result intent is only consulted for
            // album picks.
            val uri = mCaptureUri ?: result.data?.data
            uri?.apply {
                val mimeType = getMimeType()
                // The MIME type is uppercased before the check. For example, "video/mp4" becomes
                // "VIDEO/MP4". A duration over 60000 ms stops the result before it reaches the
                // listener.
                if (mimeType.toUpperCase().contains(FileFormat.MP4.type) && getDuration(this) > 60 * 1000) {
                    toast("当前仅支持时长小于60秒的视频")
                    return
                }
                mListener(this, mimeType)
                mCaptureUri = null
            }
        }

    }

    companion object {
        /**
         * Adds the fragment into the activity's content view, so it lives as long as the activity.
         */
        @Deprecated("使用 attach(fragment:Fragment) 缩短生命周期范围")
        fun attach(activity: FragmentActivity): PhotoFragment {
            val photoFragment = PhotoFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, photoFragment)
                .commit()
            return photoFragment
        }

        /**
         * Adds the fragment without a view under the caller's child fragment manager. commit is
         * asynchronous, so onCreate has not yet run when this returns.
         */
        fun attach(fragment: BaseFragment): PhotoFragment {
            val photoFragment = PhotoFragment()
            fragment.childFragmentManager.beginTransaction()
                .add(photoFragment, "PhotoFragment")
                .commit()
            return photoFragment
        }
    }

}
