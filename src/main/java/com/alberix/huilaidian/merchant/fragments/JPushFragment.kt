/*
 * Refreshes push registration whenever navigation reaches the home destination, from a transparent
 * fragment laid over the activity's content view. The companion attach reuses one live instance
 * through a weak reference. A user who is not checked in only gets the view model cache cleared. A
 * checked-in user gets push resumed, the voice switch persisted, and the JPush registration ID
 * stored in user info and handed to the view model.
 */
package com.alberix.huilaidian.merchant.fragments

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import cn.jpush.android.api.JPushInterface
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.setAppUserInfo
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.viewmodels.JPushViewModel
import java.lang.ref.WeakReference

/**
 * # JPushFragment
 *
 * @property viewModel JPushViewModel
 */
class JPushFragment : BaseFragment() {

    companion object {
        var weakJpush: WeakReference<JPushFragment>? = null

        fun attach(activity: FragmentActivity): JPushFragment {
            // A surviving instance is returned as is, so repeated calls add no second fragment;
            // once it has been collected, a new one is created and added.
            weakJpush?.get()?.let { return it }
            val fragment = JPushFragment()
            weakJpush = WeakReference(fragment)
            // commit() is asynchronous, so the returned fragment is not yet created when attach
            // returns.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
            return fragment
        }
    }

    private val viewModel: JPushViewModel by createViewModelLazy(JPushViewModel::class, { this.viewModelStore }, null)

    /**
     * 刷新极光推送登记
     */
    private fun refreshPush() {
        // Null user info and a false or null isCheckedIn both take this branch.
        if (getAppUserInfo()?.isCheckedIn != true) {
            viewModel.clearCache()
            return
        }
        if (JPushInterface.isPushStopped(requireActivity())) JPushInterface.resumePush(requireActivity())

        // 语音默认开启
        val defaultSetting = mmkv()?.getBoolean("jpush_payment_voice_play_switch", true) ?: true
        // Writing the read value back stores an explicit entry, so a missing key becomes a stored
        // true.
        mmkv()?.edit { putBoolean("jpush_payment_voice_play_switch", defaultSetting) }

        val regId = JPushInterface.getRegistrationID(requireActivity())
        setAppUserInfo(getAppUserInfo()?.also { it.regId = regId })
        viewModel.modifyRegId(regId)
    }

    override fun layoutResId() = R.layout.fragment_transparent

    override fun useStatusBarUtil() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findNavController().addOnDestinationChangedListener { controller, destination, arguments ->
            if (destination.id == R.id.nav_home_flag) {
                refreshPush()
            }
        }
    }

    override fun onBackPressed(): ((OnBackPressedCallback) -> Unit)? = null

}
