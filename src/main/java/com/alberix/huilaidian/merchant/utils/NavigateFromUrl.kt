package com.alberix.huilaidian.merchant.utils

import android.net.Uri
import androidx.navigation.NavController
import com.alberix.huilaidian.merchant.MainNavDirections
import com.alberix.huilaidian.merchant.urldispatch.urlToPair

/**
 * Opens what an advert or message link names: "native://<host>/uniapp?..." downloads and runs the mini-program,
 * other native links go to the page the url dispatch table lists, and web links open in the web view.
 */
fun NavController.navigateFromUrl(url: String?) {
    if (url.isNullOrEmpty()) return
    val uri = Uri.parse(url)
    when (uri.scheme) {
        "native" -> if (uri.path == "/uniapp") {
            navigate(
                MainNavDirections.uniAction(
                    appId = uri.getQueryParameter("appId"),
                    version = uri.getQueryParameter("version"),
                    appName = uri.getQueryParameter("appName"),
                    wgtDownloadUrlBase64 = uri.getQueryParameter("downloadUrl"),
                    imageUrl = uri.getQueryParameter("imageUrl"),
                    hashType = uri.getQueryParameter("hashType") ?: "base64",
                    path = uri.getQueryParameter("path") ?: "pages/index/index"
                )
            )
        } else {
            val (bean, args) = urlToPair(url)
            bean.getPageAndId().firstOrNull { it.first == bean.page }?.let { navigate(it.second, args) }
        }
        "http", "https" -> navigate(MainNavDirections.webViewAction(url, null, false, null))
    }
}

@JvmName("navigateFromUrlWith")
fun navigateFromUrl(navController: NavController, url: String?) = navController.navigateFromUrl(url)
