package com.alberix.huilaidian.merchant.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

// Call forms of helpers declared as extensions elsewhere in this package.

@JvmName("logDOf")
fun <T : Any> logD(message: T): T = message.logD()

@JvmName("logEOf")
fun <T : Any> logE(message: T): T = message.logE()

@JvmName("logIOf")
fun <T : Any> logI(message: T): T = message.logI()

@JvmName("logWOf")
fun <T : Any> logW(message: T): T = message.logW()

@JvmName("onceFirstObserveOf")
fun <T> onceFirstObserve(liveData: LiveData<T>, owner: LifecycleOwner, action: (T) -> Unit) =
    liveData.onceFirstObserve(owner, action)
