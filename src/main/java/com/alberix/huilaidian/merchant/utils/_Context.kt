/*
 * Extension helpers on Context, Fragment and FragmentActivity cover several jobs: resolving
 * colors, building a capture-file Uri and a camera intent, opening the dialer, showing permission,
 * confirm and agreement dialogs, inspecting the Navigation graph chain, checking whether a picture
 * was just shot, and logging out. The permission helpers either run their callback at once or show
 * showAuthDialog, whose positive button dismisses and then runs that same callback. openCamera
 * builds on getCameraIntent, which takes an output Uri such as the one createImageUri returns.
 * checkOutToLogin updates the stored user info and, depending on isOpenedFromUni, either restarts
 * ContainerActivity or navigates within the current graph.
 */
package com.alberix.huilaidian.merchant.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Spanned
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.uni.module.checkOutToLogin
import io.dcloud.feature.sdk.DCUniMPSDK
import com.alberix.huilaidian.merchant.activities.WebViewActivity
import net.welvenia.android.uikit.actionsheet.ArrayListSheetDialogFragment
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.InputStream

fun Context.getCompatColor(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Fragment.getCompatColor(@ColorRes id: Int): Int {
    // When the fragment is not attached, context is null and the result is 0, the fully
    // transparent color int, rather than a crash.
    return context?.getCompatColor(id) ?: 0
}

fun Context.getCompatColorStateList(@ColorRes id: Int): ColorStateList? {
    return ContextCompat.getColorStateList(this, id)
}

/**
 * Returns null both when the fragment is detached and when ContextCompat finds no list.
 */
fun Fragment.getCompatColorStateList(@ColorRes id: Int): ColorStateList? = context?.getCompatColorStateList(id)


fun Context.createImageUri(): Uri {
    // Only builds a path under the app-specific Pictures directory, named by the current
    // millisecond, e.g. 1700000000000.png; the file itself is not created here.
    val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.png")
    
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Uri.fromFile(file)
    } else {
        FileProvider.getUriForFile(this, "com.chengshipay.chengbao.AppFileProvider", file)
    }
}

fun Context.callPhone(phoneNo: String) {
    if (phoneNo.isNotEmpty()) {
        //用intent启动拨打电话
        val intent = Intent()
        // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE permission
        // is needed; an empty number does nothing at all.
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNo")
        startActivity(intent)
    }
}

/**
 * 显示劝导的弹窗
 */
fun Fragment.showAuthDialog(
    dialogTitle: CharSequence? = null,
    dialogMessage: CharSequence,
    messageGravity: Int = Gravity.START,
    configListener: () -> Unit
): AlertDialogFragment {
    // The title is set only when non-empty; the negative button just dismisses, while the positive
    // one dismisses first and then runs configListener.
    return AlertDialogFragment().apply {
        if (!dialogTitle.isNullOrEmpty()) {
            setTitle(dialogTitle)
        }
        setMessage(dialogMessage, messageGravity)
        setNegativeButton("我知道了") { _, _ ->
            dismiss()
        }
        setPositiveButton("去授权") { _, _ ->
            dismiss()
            configListener()
        }
        show(this@showAuthDialog)
    }
}
/**
 * 显示劝导的弹窗
 */
fun FragmentActivity.showAuthDialog(
    dialogTitle: CharSequence? = null,
    dialogMessage: CharSequence,
    messageGravity: Int = Gravity.START,
    onCancelListener:() -> Unit,
    configListener: () -> Unit
): AlertDialogFragment {
    // Unlike the Fragment variant, the negative button runs onCancelListener before dismissing,
    // and the dialog is shown on the activity's supportFragmentManager with the tag "auth".
    return AlertDialogFragment().apply {
        if (!dialogTitle.isNullOrEmpty()) {
            setTitle(dialogTitle)
        }
        setMessage(dialogMessage, messageGravity)
        setNegativeButton("我知道了") { _, _ ->
            onCancelListener.invoke()
            dismiss()
        }
        setPositiveButton("去授权") { _, _ ->
            dismiss()
            configListener()
        }
        show(supportFragmentManager, "auth")
    }
}
/**
 * 显示确认和取消的弹窗
 * @param dialogTitle 对话框标题
 * @param dialogMessage 对话框消息内容
 * @param messageGravity 消息内容布局对齐方式
 * @param cancelText 取消按钮文字
 * @param onCancelListener 取消按钮回调
 * @param confirmText 确认按钮文字
 * @param onConfirmListener 确认按钮回调
 */
fun Fragment.popConfirmAndCancelDialog(
    dialogTitle: String? = null,
    dialogMessage: CharSequence,
    messageGravity: Int = Gravity.CENTER,
    cancelText: CharSequence = "取消",
    onCancelListener: () -> Unit = {},
    confirmText: CharSequence = "确定",
    onConfirmListener: () -> Unit = {}
): AlertDialogFragment {
    return AlertDialogFragment().apply {
        // With no title, the message is promoted to the title and no message body is set, so
        // messageGravity is then ignored; e.g. dialogMessage "删除?" with no title gives a dialog
        // titled "删除?" with only the two buttons.
        setTitle(
            if (dialogTitle.isNullOrEmpty()) {
                dialogMessage
            } else {
                dialogTitle
            }
        )
        if (!dialogTitle.isNullOrEmpty()) {
            setMessage(dialogMessage, messageGravity)
        }
        // Both buttons dismiss before calling their listener, so a listener that opens another
        // dialog will not stack it on this one.
        setNegativeButton(cancelText) { _, _ ->
            dismiss()
            onCancelListener()
        }
        setPositiveButton(confirmText) { _, _ ->
            dismiss()
            onConfirmListener()
        }
        // Shown on childFragmentManager with an empty tag, so the dialog is tied to this
        // fragment's lifecycle.
        show(this@popConfirmAndCancelDialog.childFragmentManager, "")
    }
}

/**
 * 显示确认的弹窗
 * @param dialogTitle 对话框标题
 * @param dialogMessage 对话框消息内容
 * @param confirmText 确认按钮文字
 * @param onConfirmListener 确认按钮回调
 */
fun Fragment.popConfirmDialog(
    dialogTitle: String? = null,
    dialogMessage: CharSequence,
    confirmText: CharSequence = "确定",
    onConfirmListener: () -> Unit = {}
): AlertDialogFragment {
    return AlertDialogFragment().apply {
        // Same title rule as popConfirmAndCancelDialog, but with one button; when a title is
        // given, the message uses the dialog's default gravity.
        setTitle(
            if (dialogTitle.isNullOrEmpty()) {
                dialogMessage
            } else {
                dialogTitle
            }
        )
        if (!dialogTitle.isNullOrEmpty()) {
            setMessage(dialogMessage)
        }
        setPositiveButton(confirmText) { _, _ ->
            dismiss()
            onConfirmListener()
        }
        show(this@popConfirmDialog.childFragmentManager, "")
    }
}
/**
 * 显示确认的弹窗
 * @param dialogTitle 对话框标题
 * @param dialogMessage 对话框消息内容
 * @param confirmText 确认按钮文字
 * @param onConfirmListener 确认按钮回调
 */
fun FragmentActivity.popConfirmDialog(
    dialogTitle: String? = null,
    dialogMessage: CharSequence,
    confirmText: CharSequence = "确定",
    onConfirmListener: () -> Unit = {}
): AlertDialogFragment {
    return AlertDialogFragment().apply {
        setTitle(
            if (dialogTitle.isNullOrEmpty()) {
                dialogMessage
            } else {
                dialogTitle
            }
        )
        if (!dialogTitle.isNullOrEmpty()) {
            setMessage(dialogMessage)
        }
        setPositiveButton(confirmText) { _, _ ->
            dismiss()
            onConfirmListener()
        }
        // Shown on the activity's supportFragmentManager, so it does not depend on any fragment
        // being attached.
        show(supportFragmentManager, "")
    }
}

/**
 * 显示协议列表的actionSheet
 */
fun Fragment.showAgreeDialog(){
    val arrayListSheetDialogFragment = ArrayListSheetDialogFragment<Spanned>()
    val agreement =
        HtmlCompat.fromHtml("<font color=\"#205BFF\">《示例商家服务协议》</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

    val policy =
        HtmlCompat.fromHtml("<font color=\"#205BFF\">《示例商家隐私协议》</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
    // List order decides the click positions below: index 0 is the service agreement and index 1
    // is the privacy policy, so both must change together.
    arrayListSheetDialogFragment.setData(listOf(agreement, policy))
    arrayListSheetDialogFragment.addNegativeButton()
    arrayListSheetDialogFragment.setItemClickListener { dialog, position ->
        dialog.dismiss()
        when (position) {
            0 -> WebViewActivity.startWithUrl(arrayListSheetDialogFragment.requireContext(), GuideConfig.agreementUrl)
            1 -> WebViewActivity.startWithUrl(
                arrayListSheetDialogFragment.requireContext(),
                GuideConfig.privacyUrl
            )
        }
    }
    arrayListSheetDialogFragment.show(this)
}

/**
 * 检查相机权限是否已授权，否则弹出相机授权弹窗
 * @param configListener 确认授权回调
 */
fun Fragment.showAuthCameraDialog(configListener: () -> Unit){
    val permissions = arrayOf(Manifest.permission.CAMERA)
    // When lacksPermissions reports CAMERA missing, only an explanatory dialog appears and
    // configListener runs solely from its positive button; with the permission present,
    // configListener runs at once.
    if (lacksPermissions(requireContext(), permissions)) {
        showAuthDialog(
            dialogTitle = "相机权限未授权",
            dialogMessage = "请前往“设置 > 程序应用 > 示例商家”选项中，允许示例商家访问您的相机，以用于扫码收款或者扫码退款功能。",
            configListener = configListener
        )
    }else{
        configListener()
    }
}

/**
 * 检查储存权限是否已授权，否则弹出储存授权弹窗
 * @param configListener 确认授权回调
 */
fun Fragment.showAuthStorageDialog(configListener: () -> Unit){
    val permission =
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    // Same flow as the camera check, but for the single WRITE_EXTERNAL_STORAGE permission via
    // lacksPermission.
    if (lacksPermission(requireContext(), permission)) {
        showAuthDialog(
            dialogTitle = "储存权限未授权",
            dialogMessage = "请前往“设置 > 程序应用 > 示例商家”选项中，允许示例商家访问您的存储，以用于保存图片功能。",
            configListener = configListener
        )
    }else{
        configListener()
    }
}

/**
 * 检查储存权限是否已授权，否则弹出储存授权弹窗
 * @param configListener 确认授权回调
 */
fun FragmentActivity.showAuthStorageDialog(
    onCancelListener: () -> Unit,
    configListener: () -> Unit
){
    val permission =
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    // Activity variant; the cancel callback reaches the negative button of the dialog, so callers
    // can react when the user declines.
    if (lacksPermission(this, permission)) {
        showAuthDialog(
            dialogTitle = "储存权限未授权",
            dialogMessage = "请前往“设置 > 程序应用 > 示例商家”选项中，允许示例商家访问您的存储，以用于保存图片功能。",
            onCancelListener = onCancelListener,
            configListener = configListener
        )
    }else{
        configListener()
    }
}


/**
 * 检查指定路由是否处于当前路由的最末端路径
 * @param graphId 路由ID集合 eg: checkGraphPathLast(R.id.graph_main,R.id.graph_home)
 * @return Boolean true 表示在当前路由有找到指定路径，且为最末尾路径名；false 表示未指定路径或最末尾路径名不同
 */
fun Fragment.checkGraphPathLast(
    @IdRes vararg graphId: Int,
): Boolean {
    val dimension = graphId.size
    // Walks upward from the current graph; for i ≥ 1, graphId[i] must equal the graph i parent
    // steps above it, any mismatch or missing parent returns false, and matching the last id
    // returns true. A single id is compared with the current graph itself, e.g.
    // checkGraphPathLast(R.id.graph_home) is true when the current destination sits directly in
    // graph_home.
    return when {
        //graphId is Empty
        dimension < 1 -> false
        else -> {
            var navGraph: NavGraph? = null
            for (i in 0 until dimension) {
                navGraph = if (i == 0) {
                    navGraph = getCurrentGraph() ?: return false
                    if (dimension == 1) {
                        return navGraph!!.id == graphId[0]
                    }
                    navGraph
                } else {
                    navGraph = navGraph?.parent ?: return false
                    if (navGraph!!.id == graphId[i]) {
                        if (i == dimension - 1) {
                            return true
                        }
                    } else {
                        return false
                    }
                    navGraph
                }
            }
            false
        }
    }
}

/**
 * 是否由小程序打开（UniFragmentContainActivity 的 uni_graph），否则在 App 自己的路由（main_graph）中
 */
fun Fragment.isOpenedFromUni(): Boolean = findNavController().graph.id == R.id.uni_graph

/**
 * 获取当前路由
 */
private fun Fragment.getCurrentGraph(): NavGraph? {
    // The parent of the current destination is the innermost NavGraph containing it; this is null
    // when there is no current destination.
    val navController = findNavController()
    return navController.currentDestination?.parent
}

/**
 * Retrieve Context compatible Activity
 */
fun Context.getActivity(): Activity? {
    var context = this
    // Activity is itself a ContextWrapper, so each step checks for Activity before unwrapping via
    // baseContext; an application context, or a chain ending in a non-wrapper, yields null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * 检查图片是否为5秒内刚拍摄的照片（需要读取存储权限）
 */
fun Context.isValidShotImage(fileUri: Uri): Boolean {
    XLog.i("fileUri = $fileUri")
    // Without READ_EXTERNAL_STORAGE the check simply reports false instead of querying.
    val hasPermission =
        EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)
    if (!hasPermission) return false

    var cursor: Cursor? = null
    var inputStream: InputStream? = null
    return try {
        // Opening the stream makes an unreadable Uri throw here, which the catch turns into false.
        inputStream = contentResolver.openInputStream(fileUri)
        cursor = contentResolver.query(
            fileUri,
            arrayOf(
                MediaStore.Images.ImageColumns.DATE_TAKEN
            ),
            null,
            null,
            "date_modified desc"
        )
        var isValid: Boolean? = null
        // This log call already moves the cursor to its first row; calling moveToFirst again below
        // is harmless.
        XLog.i("cursor?.moveToFirst() = ${cursor?.moveToFirst()}")
        if (cursor?.moveToFirst() == true) {
            // If DATE_TAKEN is absent, the index is -1 and isNull throws, which is caught and
            // gives false.
            val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val dateTaken = if (cursor.isNull(index)) {
                null
            } else {
                cursor.getLong(index)
            } ?: -1
            // DATE_TAKEN is in epoch milliseconds: a photo taken 3000 ms ago gives 3000 < 5000, so
            // true; a null date becomes -1, making the difference larger than the current time and
            // the result false.
            isValid = (System.currentTimeMillis() - dateTaken) < 5000
        }
        isValid ?: false
    } catch (e: Exception) {
        XLog.e("", e)
        false
    } finally {
        // Both resources are closed on every path, including the early-caught failures.
        inputStream?.close()
        cursor?.close()
    }
}

fun Activity.getNavigationBarBackground(): View?{
    // Returns null when the decor view has no view with the platform navigation-bar-background id.
    return window.decorView.findViewById(android.R.id.navigationBarBackground)
}
/**
 * 获取拍照的意图Intent
 */
fun Fragment.getCameraIntent(captureUri: Uri): Intent? {
    // Here getActivity resolves to Fragment's own member, not the Context extension above, and is
    // null while the fragment is detached.
    val activity = this.getActivity() ?: return null
    
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // Returning null when no app handles image capture makes openCamera do nothing instead of
    // throwing ActivityNotFoundException.
    if (intent.resolveActivity(activity.packageManager) == null) {
        return null
    }
    
    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
    intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    return intent
}

/**
 * 检查拍照（相机）
 * @param captureUri 拍照结果存储文件的Uri
 * @param callback 拍照结果回调
 */
fun Fragment.openCamera(
    captureUri: Uri,
    callback: ActivityResultCallback<ActivityResult>
) {
    val intent = getCameraIntent(captureUri)
    intent?.let {
        // lateinit lets the result callback reach the launcher it belongs to, so it can unregister
        // itself.
        lateinit var launcher: ActivityResultLauncher<Intent>
        // The registry's keyed register can be called at any time, but it is not lifecycle-bound:
        // the nanoTime key keeps repeated calls from colliding, and the unregister on result keeps
        // registrations from piling up. If the intent is null, the callback is never invoked.
        launcher = requireActivity().activityResultRegistry.register(
            "openCamera_${System.nanoTime()}",
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.unregister()
            callback.onActivityResult(result)
        }
        
        launcher.launch(it)
    }
}

/**
 * 退出登录：当前用户标记为已下线（保存的用户信息保留），清除 uni 小程序的回调；toLogin 时打开登录页
 */
fun Fragment.checkOutToLogin(toLogin: Boolean = true) {
    // Only the check-in flag is cleared and saved back; with no stored user, this step is skipped.
    getAppUserInfo()?.let {
        it.isCheckedIn = false
        setAppUserInfo(it)
    }
    // This calls the imported extension on the SDK instance, not this function recursively.
    DCUniMPSDK.getInstance().checkOutToLogin()
    // The early return ensures navigate is never attempted on uni_graph, where the login action is
    // not used.
    if (toLogin && isOpenedFromUni()) {
        // uni_graph has no login flow: the app's own window takes the user to the login page.
        startActivity(Intent(requireContext(), ContainerActivity::class.java).putExtra("toLogin", true))
        requireActivity().finish()
        return
    }
    // With toLogin false, only the logout state changes and the user stays on the current screen.
    if (toLogin) findNavController().navigate(R.id.action_login_graph)
}

@JvmName("checkOutToLoginFrom")
fun checkOutToLogin(fragment: Fragment, toLogin: Boolean = true) = fragment.checkOutToLogin(toLogin)
