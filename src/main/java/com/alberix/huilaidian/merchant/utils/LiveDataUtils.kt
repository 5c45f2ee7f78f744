/*
 * Helpers that limit repeated LiveData observers and set values from any thread.
 */
package com.alberix.huilaidian.merchant.utils

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * LiveData还没有观察者时才监听
 * @param onChanged 回调
 */
fun <T> LiveData<T>.onceFirstObserve(owner: LifecycleOwner, onChanged: (T) -> Unit) {
    // Observers from any owner count, so a second owner is skipped too.
    if (!hasObservers()) {
        observe(owner, onChanged)
    }
}

/**
 * 先移除该owner已有的观察者，再去监听
 */
fun <T> LiveData<T>.onceLastObserve(owner: LifecycleOwner, onChanged: (T) -> Unit) {
    if (hasObservers()){
        removeObservers(owner)
    }
    observe(owner, onChanged)
}



/**
 * 设置数值，如果是分线程，就是用此方法
 */
fun <T> MutableLiveData<T>.setSafeValue(obj: T) {
    // On the main thread the value is set at once; elsewhere postValue queues it, and if several
    // posts arrive before it runs, only the last is kept.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        setValue(obj)
    } else {
        //异步消息
        postValue(obj)
    }
}
