/*
 * Watches a content URI on the main thread and passes changed URIs to a callback when they are
 * accepted as screenshot images. When isUniRunning() is true it checks read-storage permission
 * directly; otherwise it attaches a PermissionsFragment to request the permission and validates
 * the image once granted. The context is held weakly and must be a FragmentActivity, or changes
 * are only logged.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import com.alberix.huilaidian.merchant.uni.module.isUniRunning
import com.alberix.huilaidian.merchant.utils.isValidShotImage
import java.lang.ref.WeakReference
import pub.devrel.easypermissions.EasyPermissions

class ScreenShotContentObserver(
        context: Context,
        val onScreenShowCallback: (Uri)->Unit
): ContentObserver(Handler(Looper.getMainLooper())) {
    /**
     * Held weakly so the observer does not keep the Activity alive after it is destroyed.
     */
    private var contextRef: WeakReference<Context>? = WeakReference(context)

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        XLog.d("selfChange = [${selfChange}], uri = [${uri}]")
        if (uri != null) {
            // A plain Context, such as the Application, fails this cast and the change is ignored.
            val context = contextRef?.get() as? FragmentActivity
            if (context != null) {
                if (isUniRunning()) {
                    val hasPermission = EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    // Without permission the URI is passed on unvalidated; with permission it is
                    // passed only if isValidShotImage accepts it.
                    if (hasPermission && context.isValidShotImage(uri) || !hasPermission) {
                        onScreenShowCallback.invoke(uri)
                    }
                } else {
                    try {
                        val permissionFragment = PermissionsFragment.attach(
                            context
                        )
                        permissionFragment.requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            { _ ->
                                // denied
                                XLog.i("用户未授权截屏监听所需权限")
                                // The helper fragment is removed in both outcomes so it does not
                                // stay attached.
                                context.supportFragmentManager.beginTransaction()
                                    .remove(permissionFragment).commit()
                            },
                            {
                                // granted
                                try {
                                    context.supportFragmentManager.beginTransaction()
                                        .remove(permissionFragment).commit()
                                    if (context.isValidShotImage(uri)) {
                                        onScreenShowCallback.invoke(uri)
                                    }
                                } catch (e: Exception) {
                                    XLog.e("", e)
                                }
                            }
                        )
                    } catch (e: Exception) {
                        // If attaching or requesting fails, falls back to validating the URI
                        // directly, with its own catch so a second failure is only logged.
                        XLog.e("", e)
                        try {
                            if (context.isValidShotImage(uri)) {
                                onScreenShowCallback.invoke(uri)
                            }
                        } catch (e: Exception) {
                            XLog.e("", e)
                        }
                    }
                }
            } else {
                XLog.i("为了兼容小程序截屏，请在 Activity 进行监听")
            }
        }
    }
}
