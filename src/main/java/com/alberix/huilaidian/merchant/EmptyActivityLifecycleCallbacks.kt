/*
 * Tracks, in a multi-process MMKV store, how many activities are resumed and whether the next
 * resume counts as the app being woken. It calls onAppAwake once per wake. Created and paused
 * events set nextResumedIsAwake. A resume turns that flag into isAppAwake when no other activity
 * is shown. Subclasses override onAppAwake to react.
 */
package com.alberix.huilaidian.merchant

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alberix.huilaidian.merchant.utils.logD
import com.tencent.mmkv.MMKV

/**
 * 用MMKV记录当前展示的界面数量和应用是否被唤起,应用被唤起时回调[onAppAwake]
 */
open class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    //跨进程的MMKV实例
    private val mmkv by lazy { MMKV.mmkvWithID("EmptyActivityLifecycleCallbacks", MMKV.MULTI_PROCESS_MODE) }

    //表示打开app的模式，全局唯一
    var isAppAwake: Boolean?
        get() = mmkv?.getBoolean("isAppAwake", false)
        set(value: Boolean?) {
            // A null value is ignored and leaves the stored flag unchanged.
            value?.let { mmkv?.putBoolean("isAppAwake", it) }
        }

    //表示执行下一个界面[onActivityResumed()]的时候,需不需要改变[isAppAwake]的值
    var nextResumedIsAwake: Boolean
        get() = mmkv?.getBoolean("nextResumedIsAwake", false) ?: false
        set(value: Boolean) {
            mmkv?.putBoolean("nextResumedIsAwake", value)
        }

    //表示当前展示的Activity数量，多个界面，全局唯一
    var isShownCount: Int
        get() = mmkv?.getInt("isShownCount", 0) ?: 0
        set(value: Int) {
            mmkv?.putInt("isShownCount", value)
        }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //创建[ContainerActivity]时重置展示数量
        if (activity is ContainerActivity) {
            isShownCount = 0
        }
        //只有[ContainerActivity]和[SplashActivity]创建后,下一次resume才需要判断是否被唤起
        nextResumedIsAwake = activity is ContainerActivity || activity is SplashActivity
        "activity = ${activity?.javaClass?.simpleName} , isShownCount = ${isShownCount}".logD()
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        //需要判断唤起并且当前没有展示中的界面时,把应用标记为被唤起
        if (nextResumedIsAwake == true && hasShownCount().not()) {
            // For example, a SplashActivity is created, so the flag is true. It resumes with a
            // count of 0, isAppAwake becomes true and the count becomes 1. onAppAwake then runs
            // and the flag is set back to false.
            isAppAwake = true
        }

        isShownCount += 1
        if (isAppAwake == true) {
            "应用被唤起 isAppAwake [${isAppAwake}]".logD()
            onAppAwake(activity)
            // Resetting after the callback means onAppAwake runs again only when the checks above
            // set the flag anew.
            isAppAwake = false
        }
        "activity = ${activity?.javaClass?.simpleName} , isShownCount = ${isShownCount}".logD()
    }

    override fun onActivityPaused(activity: Activity) {
        // This pairs with the increment in onActivityResumed, so the count is the number of
        // resumed activities not yet paused.
        isShownCount -= 1
        //只有[ContainerActivity]暂停后,下一次resume才需要判断是否被唤起
        if (activity is ContainerActivity == false)
            nextResumedIsAwake = false
        if (activity is ContainerActivity)
            nextResumedIsAwake = true

        "activity = ${activity?.javaClass?.simpleName} , isShownCount = ${isShownCount}".logD()
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    open fun onAppAwake(activity: Activity?) {
    }

    /**
     * True only when at least one resumed activity has not paused yet.
     */
    fun hasShownCount(): Boolean = isShownCount?.let { it > 0 } ?: false
}
