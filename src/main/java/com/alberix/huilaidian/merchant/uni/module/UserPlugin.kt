/*
 * Exposes JS-callable methods to uni-app pages: launching another app by package name, reading the
 * current user from a content provider, logging, and signing strings. Every method carries
 * @UniJSMethod with uiThread = true. Answers are built as a fastjson JSONObject through one of two
 * setCallbackData overloads, picked by the callback's type: a UniJSCallback receives the object
 * through invoke, a UniCallback receives its string through onSuccess. shareAsyncFunc only logs
 * and never answers its callback.
 */
package com.alberix.huilaidian.merchant.uni.module

import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.SignUtil
import com.alberix.huilaidian.merchant.utils.getDeviceId
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

/**
 * 给UNIAPP提供用户信息、唤醒Intent、打印日志、分享等一些与Android层面相关的内容
 */
class UserPlugin: UniModule() {

    /**
     * 填充"资源请求成功"时的response数据
     * @param callback 请求成功
     * @param function 填充数据
     */
    private fun setCallbackData(callback: UniCallback,function: (data: JSONObject) -> Unit) {
        // Filling happens before sending, so everything function puts in data is part of the
        // single onSuccess call.
        val data = JSONObject()
        function(data)
        callback.onSuccess(data.toString())
    }

    /**
     * args 需要启动的包名
     */
    @UniJSMethod(uiThread = true)
    fun awakeAppAsyncFunc(args: Any, callback: UniJSCallback) {
        XLog.d("args = [$args], callback = [$callback]")
        /* 尝试获取启动Intent */
        runOnApp().packageManager.getLaunchIntentForPackage(args as String)?.apply {
            runOnApp().startActivity(this)
        }.run {
            setCallbackData(callback) {
                // this is the launch Intent or null, so success is true only when the package has
                // a launchable activity and startActivity was called.
                it["success"] = this != null
            }
        }
    }

    /**
     * Same answer as getUserInfoAsyncFuncJS; only the callback type differs, which selects the
     * UniJSCallback overload of setCallbackData.
     */
    @UniJSMethod(uiThread = true)
    fun getUserInfoAsyncFunc(args: Any, callback: UniJSCallback) {
        XLog.d("getUserInfoAsyncFunc:args = [$args], callback = [$callback]")
        val authority = "com.chengshipay.chengbao.UserProvider"
        val userUri = Uri.parse("content://${authority}/users")
        /* 获取当前用户信息 */
        runOnApp().contentResolver.call(userUri, "getCurrentUserInfo", null, null).apply {
            val userNo = this?.getString("userNo")
            val tokenId = this?.getString("tokenId")
            val role = this?.getString("role")
            // 返回响应数据
            setCallbackData(callback) {
                it["deviceId"] = getDeviceId()
                // The response key is usrNo although the Bundle key read above is userNo; pages
                // read it under usrNo.
                it["usrNo"] = userNo
                it["tokenId"] = tokenId
                it["role"] = role
            }
        }
    }

    /**
     * Takes a UniCallback, so the response goes out as a JSON string through onSuccess.
     */
    @UniJSMethod(uiThread = true)
    fun getUserInfoAsyncFuncJS(args: Any, callback: UniCallback) {
        XLog.d("getUserInfoAsyncFuncJS:args = [$args], callback = [$callback]")
        val authority = "com.chengshipay.chengbao.UserProvider"
        val userUri = Uri.parse("content://${authority}/users")
        /* 获取当前用户信息 */
        runOnApp().contentResolver.call(userUri, "getCurrentUserInfo", null, null).apply {
            val userNo = this?.getString("userNo")
            val tokenId = this?.getString("tokenId")
            val role = this?.getString("role")
            // 返回响应数据
            setCallbackData(callback) {
                it["deviceId"] = getDeviceId()
                it["usrNo"] = userNo
                it["tokenId"] = tokenId
                it["role"] = role
            }
        }
    }

    /*负责日志打印*/
    @UniJSMethod(uiThread = true)
    fun printLogAsyncFunc(args: String, callback: UniCallback) {
        XLog.d("printLogAsyncFunc:args = [$args], callback = [$callback]")
        // Logging has already happened above; the callback only confirms that the call was
        // received.
        setCallbackData(callback) {
            it["results "] = true
        }
    }

    /*分享接口，目前只打印日志*/
    @UniJSMethod(uiThread = true)
    fun shareAsyncFunc(args: Any, callback: UniCallback) {
        XLog.d("args = [$args], callback = [$callback]")

    }

    /**
     * 负责获得签名值
     * args 需要签名的字符串
     * 返回的数据起码带着signValue
     */
    @UniJSMethod(uiThread = true)
    fun signatureAsyncFunc(args: Any,callback: UniJSCallback) {
        /* 签名函数 */
        XLog.d("signatureAsyncFunc:args = [$args] callback = [$callback]")
        (args as? String)?.run {
            /* 获取返回的内容 */
            val signValue = SignUtil.sha1WithRsaSign(this,null)
            // Logs the computed signature value itself.
            XLog.d("signatureAsyncFunc:signValue[$signValue]")
            setCallbackData(callback) {
                it["signValue"] = signValue
            }
        }
    }

    /**
     * Same signing as signatureAsyncFunc, but answers a UniCallback with the JSON string.
     */
    @UniJSMethod(uiThread = true)
    fun uniSignatureAsyncFunc(args: String,callback: UniCallback) {
        /* 签名函数 */
        XLog.d("signatureAsyncFunc:args = [$args] callback = [$callback]")
        args?.run {
            /* 获取返回的内容 */
            val signValue = SignUtil.sha1WithRsaSign(this,null)
            XLog.d("signatureAsyncFunc:signValue = [$signValue]")
            setCallbackData(callback) {
                it["signValue"] = signValue
            }
        }
    }
    /**
     * Overload for UniJSCallback: the JSONObject itself is handed to invoke rather than its string
     * form.
     */
    private fun setCallbackData(callback: UniJSCallback,function: (data: JSONObject) -> Unit) {
        JSONObject().apply {
            function(this)
            // 只记录键名，避免把令牌等用户数据写入日志
            XLog.d("callbackData keys = ${this.keys}")
            callback.invoke(this)
        }
    }
}
