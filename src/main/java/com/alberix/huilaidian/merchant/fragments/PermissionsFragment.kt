/*
 * Wraps EasyPermissions in a fragment that callers attach and then ask for permissions, with
 * granted and denied callbacks. Since attach commits asynchronously, requests wait on a latch that
 * onCreate releases. Permissions already held go straight to the granted callback. Otherwise a
 * request runs under a fresh random code, and only results with that code reach the callbacks. A
 * permanent denial opens the settings dialog, and on return the stored permissions are checked
 * again.
 */
package com.alberix.huilaidian.merchant.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.Size
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alberix.huilaidian.merchant.utils.lacksPermissions
import com.elvishew.xlog.XLog
import java.util.Arrays
import java.util.Random
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * # PermissionsFragment
 *
 * @property rcPermission Int
 * @property countDownLatch CountDownLatch
 * @property mainHandler Handler
 * @property permsDeniedListener (List<String>) -> Unit
 * @property permsGrantedListener (List<String>) -> Unit
 * @property mPerms Array<out String>?
 */
class PermissionsFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    // key=权限名，value＝权限中文名
    companion object {

        /**
         * Only used to build the settings-dialog text. A permission missing here adds no name but
         * still gets its separator, so [CAMERA, RECORD_AUDIO] yields "相机，".
         */
        private val PERM_NAMES = mapOf(
                Manifest.permission.CAMERA to "相机",
                Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储",
                Manifest.permission.READ_PHONE_STATE to "设备信息",
                Manifest.permission.READ_EXTERNAL_STORAGE to "外部存储")

        /**
         * This overload places the fragment in the activity's content container; the other adds it
         * to the parent's child manager by tag, without a container.
         */
        fun attach(activity: FragmentActivity) = PermissionsFragment().apply {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, this).commit()
        }

        fun attach(fragment: Fragment) = PermissionsFragment().apply {
            fragment.childFragmentManager.beginTransaction().add(this, "permissions").commit()
        }

    }

    /**
     * onCreate 之前请求权限，countdown
     */
    private val countDownLatch by lazy { CountDownLatch(1) }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Replaced by a new random code on each real request; callbacks carrying any other code are
     * ignored.
     */
    private var rcPermission = 0x1122

    private var permsDeniedListener: (List<String>) -> Unit = {}
    private var permsGrantedListener: (List<String>) -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the count to zero, which lets requestPermissions run directly and releases any
        // thread waiting in it.
        countDownLatch.countDown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XLog.i("PermissionsFragment.onActivityResult")
        // request code of the app settings dialog
        if (requestCode != 16061) {
            return
        }
        // On return from the settings screen, every stored permission must now be held for the
        // granted callback to run; otherwise the denied callback gets the whole list.
        mPerms?.let {
            if (!lacksPermissions(requireContext(), arrayOf(*it))) {
                permsGrantedListener(it.toList())
            } else {
                permsDeniedListener(it.toList())
            }
        }
    }

    /**
     * Returning false for every permission means EasyPermissions never shows a rationale before
     * the system prompt.
     */
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return false
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        XLog.i("PermissionsFragment.onPermissionsDenied")
        if (requestCode != rcPermission) {
            return
        }
        permsDeniedListener(perms)
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            XLog.i("PermissionsFragment.somePermissionPermanentlyDenied")
            val stringBuilder = StringBuilder()
            perms.forEachIndexed { index, it ->
                PERM_NAMES[it]?.run {
                    if (isNotEmpty()) stringBuilder.append(this)
                }
                if (index < perms.lastIndex) stringBuilder.append("，")
            }
            AppSettingsDialog.Builder(this).apply {
                setTitle("请求权限")
                setRationale("权限（$stringBuilder）未开启，应用可能无法正常运行。请打开应用的设置页面修改应用权限。")
            }.build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        XLog.i("PermissionsFragment.onPermissionsGranted == ${Arrays.toString(perms.toTypedArray())}")
        if (requestCode != rcPermission) {
            return
        }
        permsGrantedListener(perms)
    }

    /**
     * EasyPermissions splits the result into granted and denied lists and calls
     * onPermissionsGranted and onPermissionsDenied for each non-empty list, so one request can
     * reach both callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        XLog.i("PermissionsFragment.onRequestPermissionsResult")
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun requestPermissions(@Size(min = 1) permissions: Array<String>,
                           permsDeniedListener: (List<String>) -> Unit = {},
                           permsGrantedListener: (List<String>) -> Unit) {
        XLog.i("PermissionsFragment.requestPermissions")
        // Listeners and mPerms from an earlier call are overwritten, so only the latest request's
        // callbacks fire.
        this.permsDeniedListener = permsDeniedListener
        this.permsGrantedListener = permsGrantedListener
        mPerms = permissions
        // A count of zero means onCreate has run. Before that, a background thread blocks until it
        // does, then posts the request to the main thread.
        if (countDownLatch.count.toInt() == 0) {
            requestPermissions(*permissions)
        } else {
            thread {
                countDownLatch.await()
                mainHandler.post { requestPermissions(*permissions) }
            }
        }
    }

    private var mPerms: Array<out String>? = null

    /**
     * requestPermissions
     *
     * @param permissions Array<out String>
     */
    private fun requestPermissions(@Size(min = 1) vararg permissions: String) {
        // When nothing is lacking, the granted callback runs at once without a system prompt.
        if (!lacksPermissions(requireContext(), arrayOf(*permissions))) {
            permsGrantedListener(permissions.toMutableList())
        } else {
            // nextInt(1000) gives 0 to 999, so codes fall in 1000 to 1999; a draw of 437 yields
            // 1437.
            rcPermission = Random().nextInt(1000) + 1000
            EasyPermissions.requestPermissions(this, "", rcPermission, *permissions)
        }
    }

}
