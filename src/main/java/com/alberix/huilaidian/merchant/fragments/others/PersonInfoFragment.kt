/*
 * Shows a face-authorization switch whose state is kept in MMKV under a key built from the current
 * user number. Turning the switch on opens a consent dialog, and only a confirm stores true.
 * Cancelling puts the switch back off. Turning it off stores false straight away.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.view.View
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.dialogs.PersonInfoAuthDialog
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.utils.trackEvent
import net.welvenia.android.uikit.form.UIKitFormItemToggleButton

class PersonInfoFragment : BaseFragment() {
    override fun layoutResId(): Int {
        return R.layout.fragment_person_info_auth
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "个人信息授权管理"
        }

        // Reads the stored flag and falls back to false when MMKV or the key is absent; a null
        // user info puts the text null into the key.
        val checkedChange = mmkv()?.getBoolean("KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}",false) ?: false
        updateItemToggleFace(checkedChange)

        requireView().findViewById<UIKitFormItemToggleButton>(R.id.item_toggle_face).setToggleButton {
            if (it){
                //弹框
                showDialog()
            }else{
                mmkv()?.putBoolean("KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}",false)
            }
        }
    }

    /**
     *  同意弹框
     */
    private fun showDialog() {
        val dialog = PersonInfoAuthDialog().apply {
            // This is the only place that writes true for the key.
            setOnConfirmListener {
                mmkv()?.putBoolean("KEY_PERSON_INFO_AUTH${getAppUserInfo()?.usrNo}",true)
                trackEvent("agreePortraitPower")
            }
            setOnCancelListener {
                // Resets only the view; the stored value is left as it was.
                updateItemToggleFace(false)
            }
        }
        dialog.show(this)
    }

    /**
     * 更新人脸授权开关状态
     */
    private fun updateItemToggleFace(isChecked:Boolean) {
        (requireView().findViewById<UIKitFormItemToggleButton>(R.id.item_toggle_face)).toggleButton?.isChecked = isChecked
    }
}
