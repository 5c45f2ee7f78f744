/*
 * Installs fragment lifecycle callbacks on a FragmentManager, with child fragments covered too:
 * one set watches for dialog adverts and one is built around a given view.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

fun FragmentManager.dialogAdvertWatch(){
    //全局监听弹窗广告展示
    registerFragmentLifecycleCallbacks(DialogAdvertWatcher(),true)
}

fun FragmentManager.navigationWatch(view : View){
    val navigationWatcher:NavigationWatcher = NavigationWatcher(view)
    var ref = WeakReference(navigationWatcher)
    registerFragmentLifecycleCallbacks(navigationWatcher,true)
}
