/*
 * Shows the about screen: a toolbar title, two links that open agreement pages in a web view, the
 * installed version, and an update row. That row's text, red-dot marker and click behaviour depend
 * on comparing the remote version with the local one. The activity-scoped SettingsViewModel is
 * asked to load the local version name and check the remote version, and two LiveData observers
 * then update the views. The local version reaches the remote-version observer only through a
 * local variable that the first observer writes.
 */
package com.alberix.huilaidian.merchant.fragments.aboutus

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.GuideConfig
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.utils.VersionUtils
import com.alberix.huilaidian.merchant.utils.NetworkUtils
import com.alberix.huilaidian.merchant.utils.getDpInt
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.viewmodels.SettingsViewModel
import net.welvenia.android.uikit.form.UIKitFormItemText
import net.welvenia.android.uikit.toast

class AboutUsFragment : BaseFragment() {
    /**
     * Obtained with activityViewModels, so this is the same instance that any other fragment of
     * the hosting activity gets the same way, not one recreated per visit to this screen.
     */
    private val shareSettingsViewModel: SettingsViewModel by activityViewModels()

    override fun upgradePair(): Pair<Boolean, Boolean> {
        return false to true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "关于我们"
        }
        // Both agreement links navigate through the same action and differ only in the URL they
        // pass in WebViewFragmentArgs.
        requireView().findViewById<TextView>(R.id.tvServiceAgreement).onClick {
            findNavController().navigate(
                R.id.action_about_us_fragment_to_webViewFragment3, WebViewFragmentArgs(
                    GuideConfig.agreementUrl
                ).toBundle()
            )
        }
        requireView().findViewById<TextView>(R.id.tvPrivacyAgreement).onClick {
            mmkv()
            val privacyUrl = GuideConfig.privacyUrl
            findNavController().navigate(
                R.id.action_about_us_fragment_to_webViewFragment3, WebViewFragmentArgs(
                    if (privacyUrl.isNullOrEmpty()) GuideConfig.privacyUrl else privacyUrl
                ).toBundle()
            )
        }

        //版本号
        shareSettingsViewModel.loadVersionName()
        shareSettingsViewModel.checkRemoteVersion()
        // Written by the version-name observer and read by the remote-version observer. If remote
        // info arrives before any local version has been delivered, the comparison uses this
        // initial value.
        var currentVersionNo = ""
        shareSettingsViewModel.curVersionNumber.observe(viewLifecycleOwner) {
            currentVersionNo = it
            requireView().findViewById<TextView>(R.id.current_version_name_about_us).text = "版本 $it"
        }
        // Runs on every new remote value and replaces the update row's text, end drawable and
        // click listener each time, so the latest result decides what the row shows and does.
        shareSettingsViewModel.remoteVersionInfo.observe(viewLifecycleOwner) { versionBody ->
            val remoteAppVersion = versionBody?.appVer
            Log.d("小明", "----------1")
            XLog.d("remoteAppVersion == ${remoteAppVersion} , currentVersionNo == $currentVersionNo")
            // Part-by-part numeric comparison: "2.0.10" is greater
            // than "2.0.9", so an update is offered.
            if (remoteAppVersion != null &&
                VersionUtils.needUpdate(remoteAppVersion, currentVersionNo)
            ) {
                Log.d("小明", "----------2")
                requireView().findViewById<TextView>(R.id.tv_check_update).text = "可更新至最新版本"
                //设置小红点
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.shape_red_point_bg)
                // Bounds are set explicitly because setCompoundDrawablesRelative, unlike its
                // WithIntrinsicBounds variant, draws with the drawable's current bounds. Here that
                // gives an 8 dp by 8 dp dot.
                drawable?.setBounds(0, 0, getDpInt(8), getDpInt(8))
                requireView().findViewById<TextView>(R.id.tv_check_update)
                    .setCompoundDrawablesRelative(null, null, drawable, null)

                requireView().findViewById<UIKitFormItemText>(R.id.itemCheckUpdate).setOnClickListener {
                    Log.d("小明", "----------3")
                    val context = requireContext()
                    // The upgrade check starts only when a network connection is reported.
                    // Otherwise a toast says the update cannot run.
                    if (NetworkUtils.isConnected(context)) {
                        Log.d("小明", "----------4")
                        upgradeFragment.checkUpgradeAppOpen()
                    } else {
                        toast("网络未连接，无法更新")
                    }
                }
            } else {
                // Also taken when the remote info or its appVer is null, so a missing remote
                // result shows the row as already up to date.
                Log.d("小明", "----------5")
                requireView().findViewById<TextView>(R.id.tv_check_update).text = "已是最新版本"
                requireView().findViewById<TextView>(R.id.tv_check_update)
                    .setCompoundDrawablesRelative(null, null, null, null)
                requireView().findViewById<UIKitFormItemText>(R.id.itemCheckUpdate).setOnClickListener {
                    toast("当前已是最新版本")
                }
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_about_us
    }
}
