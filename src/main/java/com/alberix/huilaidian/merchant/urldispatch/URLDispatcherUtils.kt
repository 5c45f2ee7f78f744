/*
 * Turns a URL into a typed bean plus a navigation Bundle, then either navigates or hands the bean
 * to a listener. urlToPair chooses the bean class by path, and dispatchUrl matches the bean's page
 * against that class's page list.
 */
package com.alberix.huilaidian.merchant.urldispatch

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import org.json.JSONObject

fun Fragment.dispatchUrl(url: String, actionListener: (bean: UrlBaseBean) -> Unit = {}) {
    val source = urlToPair(url)
    source.first.apply {
        // A non-empty page that matches no entry does nothing and never calls the listener.
        if (isPage()) getPageAndId().forEach {
            if (page == it.first) {
                findNavController().navigate(it.second, source.second)
            }
        }
        else {
            actionListener(this)
        }
    }
}

/**
 * 将 url 解析为对应路径的 bean 及页面跳转参数
 */
fun urlToPair(url: String): Pair<UrlBaseBean, Bundle> {
    var c: Class<out UrlBaseBean> = UrlBaseBean::class.java
    val uri = Uri.parse(url)
    val jObj = JSONObject()
    val queryParameterNames = uri.queryParameterNames
    val path = uri.path
    // Gson fills path, page, action and subclass fields by name from this JSON. For example,
    // ?page=detail&mrchNo=12 yields page "detail" and mrchNo "12".
    jObj.put("path", uri.path)
    queryParameterNames.forEach {
        jObj.put(it, uri.getQueryParameter(it))
    }
    if (path != null) urlBeanMap[path]?.let { c = it }
    val bean: UrlBaseBean = Gson().fromJson(jObj.toString(), c)
    bean.uri = uri
    val bundle = bean.toBundle() ?: Bundle().also { bundle ->
        queryParameterNames.forEach {
            var qp = uri.getQueryParameter(it)
            // page and action only select the route, so they are not passed to the destination.
            if (it != "page" && it != "action") bundle.putString(it, qp)
        }
    }
    return bean to bundle
}
