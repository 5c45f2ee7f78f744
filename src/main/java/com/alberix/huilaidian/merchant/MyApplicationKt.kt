/*
 * Keeps the current user in an in-memory field on the application object, a key-value store under
 * "user", and a database table. Reads try memory, then parse the stored JSON and cache the result;
 * writes update all three.
 */
package com.alberix.huilaidian.merchant

import com.elvishew.xlog.XLog
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.database.AppDataBase
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.putObject
import com.alberix.huilaidian.merchant.utils.userOperate
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun runOnApp(block: (MyApplication.()->Unit) = {}): MyApplication {
    val myApp = MyApplication.getInstance()
    return myApp.apply(block)
}

//获取当前用户信息
fun getAppUserInfo(): UserInfo? {
    var userInfo = runOnApp().mAppUserInfo
    if (userInfo == null) {
        // Unparseable JSON becomes null instead of throwing.
        userInfo = mmkv(multiProcess = true)?.getString("user", null)?.let {
            try {
                Gson().fromJson(it, UserInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
    // Even null is cached, so the next call retries the store.
    runOnApp().mAppUserInfo = userInfo
    XLog.i("getAppUserInfo,isCheckedIn = ${userInfo?.isCheckedIn}")
    return userInfo
}

fun getAppUserInfoOrEmpty(): UserInfo = getAppUserInfo() ?: UserInfo()

//设置当前用户信息
fun setAppUserInfo(newValue: UserInfo?) {
    MainScope().launch {
        val database =
            AppDataBase.instance.userDao
        // A null user skips the database in this launched coroutine, though memory and the store
        // are still set to null.
        newValue ?: return@launch
        database.deleteAll()
        database.insertUsers(newValue)
    }
    userOperate(TAUserOperationType.SET) {
        put("user_type", newValue?.userTypeName())
    }
    runOnApp().mAppUserInfo = newValue

    mmkv()?.putObject("user", newValue)

    XLog.i("setAppUserInfo,isCheckedIn = ${newValue?.isCheckedIn}")
}
