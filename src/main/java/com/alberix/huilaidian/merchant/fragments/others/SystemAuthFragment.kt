/*
 * Shows whether the app holds the storage and camera permissions and sends the user to the
 * system's app-details settings screen to change them. When the view is created, the toolbar title
 * is set and both permission rows are wired to gotoSetting. onStart runs checkPermission again on
 * every start, so the labels refresh when the user comes back from the settings screen. Each row's
 * label comes from setState, fed by a lacksPermissions check.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.lacksPermissions
import net.welvenia.android.uikit.form.UIKitFormItemText

class SystemAuthFragment :BaseFragment(){

    override fun layoutResId(): Int = R.layout.fragment_system_auth

    companion object{
        // 打开应用详情设置页的requestCode
        private const val REQUEST_OPEN_PRIVACY= 10013

        /**
         * Read and write storage are checked together as one group, because the screen has a
         * single storage row.
         */
        private val PERMISSION_STORAGE= arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        private val PERMISSION_CAMERA= arrayOf(android.Manifest.permission.CAMERA)
    }

    private fun checkPermission(){
        // The lacksPermissions result is negated, so setState receives true when the permissions
        // are held.
        requireView().findViewById<UIKitFormItemText>(R.id.item_storage).apply {
            setState(this, !lacksPermissions(requireContext(), PERMISSION_STORAGE))
        }

        requireView().findViewById<UIKitFormItemText>(R.id.item_camera).apply {
            setState(this, !lacksPermissions(requireContext(), PERMISSION_CAMERA))
        }
    }

    /**
     * Builds the intent that opens this app's own details page in system settings.
     * FLAG_ACTIVITY_NEW_TASK is added because the settings screen runs outside this app.
     */
    private fun getAppDetailSettingIntent(): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The two conditions cover every SDK value, so exactly one branch always fills in the
        // action. SDK 9 and above use the public details action with a "package:" URI built from
        // this app's package name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", requireContext().packageName, null)

        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", requireContext().packageName)
        }
        return intent
    }

    private fun gotoSetting(){
        // No result is read here; the labels are refreshed by onStart when the fragment becomes
        // visible again.
        startActivityForResult(getAppDetailSettingIntent(),REQUEST_OPEN_PRIVACY)
    }

    private fun setState(item: UIKitFormItemText, isAuth: Boolean){
        // A granted permission shows "已开启" and a missing one shows "去设置".
        if (isAuth){
            item.text="已开启"
        }else{
            item.text="去设置"
        }
    }

    override fun onStart() {
        super.onStart()
        checkPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title="系统权限管理"
        }

        // Both rows open the same page, because the app-details screen lists every permission.
        view.findViewById<UIKitFormItemText>(R.id.item_camera).onClick {
            gotoSetting()
        }

        view.findViewById<UIKitFormItemText>(R.id.item_storage).onClick {
            gotoSetting()
        }
    }

}
