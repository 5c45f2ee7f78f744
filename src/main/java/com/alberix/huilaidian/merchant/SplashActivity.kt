/*
 * Routes the launch screen to ContainerActivity with a fade. A cached open-ad record under
 * "appOpenAds" decides timing: if it parses and couldShowStartupAdvert() allows it, the switch is
 * immediate; otherwise it waits 800 ms on the main looper.
 */
package com.alberix.huilaidian.merchant

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.activities.base.BaseActivity
import com.alberix.huilaidian.merchant.contract.startActivity
import com.alberix.huilaidian.merchant.entities.AppOpenAds
import com.alberix.huilaidian.merchant.utils.mmkv

class SplashActivity : BaseActivity() {

    private fun startContainerActivity() {
        startActivity(ContainerActivity::class)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the splash from the back stack, so back does not return to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val advert = mmkv()?.getString("appOpenAds", null)?.let {
            try {
                Gson().fromJson(it, AppOpenAds::class.java)
            } catch (e: Exception) {
                null
            }
        }
        if (advert != null && advert.couldShowStartupAdvert()) {
            startContainerActivity()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                startContainerActivity()
            }, 800)
        }
    }
}
