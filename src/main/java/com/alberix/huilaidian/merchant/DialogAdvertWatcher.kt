/*
 * Watches fragment resumes. When the home fragment resumes with an advert rule saved in mmkv, it
 * broadcasts that rule and its index locally so a receiver can open the advert page. It then
 * clears the saved values.
 */
package com.alberix.huilaidian.merchant

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragment
import com.alberix.huilaidian.merchant.utils.logD
import com.alberix.huilaidian.merchant.utils.mmkv

class DialogAdvertWatcher : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)

        //在点击弹窗广告后跳到首页[MainHomeFragment]的时候,检查是否需要去跳转到广告界面
        if (f !is MainHomeFragment) return

        val rule = mmkv()?.getString("com.chengshipay.chengbao.extra_dialog_advert_rule", "")
        // The index falls back to -1 when mmkv is null or holds no value.
        val advIndex = mmkv()?.getInt("com.chengshipay.chengbao.extra_dialog_advert_index", -1) ?: -1
        logD("点击弹窗广告[rule = ${rule},advIndex = ${advIndex}]后回到首页[fragment = ${f?.javaClass?.simpleName}]")

        // A null or empty rule means no advert is pending, so nothing is sent.
        if (rule.isNullOrEmpty()) {
            return
        } else {
            //1.发送广播,去跳转到对应的广告界面
            LocalBroadcastManager.getInstance(f.requireContext()).sendBroadcast(Intent().apply {
                action = "com.chengshipay.chengbao.action_try_dialog_advert"
                putExtra("com.chengshipay.chengbao.extra_dialog_advert_rule", rule)
                putExtra("com.chengshipay.chengbao.extra_dialog_advert_index", advIndex)
            })

            //2.把保存的配置给重置了
            mmkv()?.apply {
                // Clearing both keys makes the broadcast fire once per saved rule; later resumes
                // of the home fragment find an empty rule and return.
                putString("com.chengshipay.chengbao.extra_dialog_advert_rule", "")
                putInt("com.chengshipay.chengbao.extra_dialog_advert_index", -1)
            }?.apply()
        }
    }
}
