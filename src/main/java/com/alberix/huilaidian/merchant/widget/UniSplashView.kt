/*
 * Builds a mini-program loading screen: getSplashView inflates the loading layout, shows its
 * layer, sets the launcher icon and keeps the view in splashView. onCloseSplash removes that kept
 * view from the given root, so getSplashView must run first.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.helper.widget.Layer

import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView

class UniSplashView: IDCUniMPAppSplashView {

    var splashView: View? = null
    override fun onCloseSplash(rootView: ViewGroup?) {
        // A local copy lets the null check smart-cast the mutable property before removal.
        val splashView = this.splashView
        if (rootView != null && splashView != null) {
            rootView.removeView(splashView)
        }
    }

    override fun getSplashView(
        context: Context,
        appid: String,
        appName: String,
        icon: String
    ): View {
        XLog.d("context = [" + context + "], appid = [" + appid + "], appName = [" + appName + "], icon = [" + icon + "]")
        //加载自定义的loading资源id
        val layoutInflater = LayoutInflater.from(context)
        // The layout is inflated without a parent, so it is not attached here; onCloseSplash later
        // removes it from its root.
        val view = layoutInflater.inflate(R.layout.fragment_uni_loading, null)
        val layer: Layer = view.findViewById(R.id.loading_layer)
        layer.visibility = View.VISIBLE

        val imageView: ImageView = view.findViewById(R.id.uni_app_logo)
        imageView.setImageResource(R.mipmap.icon_launcher)

        splashView = view
        return view
    }
}
