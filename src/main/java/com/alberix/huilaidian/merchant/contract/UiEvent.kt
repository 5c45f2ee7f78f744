package com.alberix.huilaidian.merchant.contract

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * UI events a BaseVM posts to the fragment that observes it (see BaseFragment.onViewModelCreated).
 */
sealed class UiEvent

data class UiShowLoading(val allowIntercept: Boolean = true, val showMsg: CharSequence = "请稍等") : UiEvent()

object UiDismissLoading : UiEvent()

data class UiShowException(val throwable: Throwable?) : UiEvent()

/**
 * Set at once on the main thread, posted from any other thread.
 */
private fun MutableLiveData<UiEvent>.send(event: UiEvent) {
    if (Looper.myLooper() == Looper.getMainLooper()) value = event else postValue(event)
}

fun showLoading(uiEvent: MutableLiveData<UiEvent>, allowIntercept: Boolean = true, showMsg: CharSequence = "请稍等") {
    uiEvent.send(UiShowLoading(allowIntercept, showMsg))
}

fun MutableLiveData<UiEvent>.dismissLoading() {
    send(UiDismissLoading)
}

fun showException(uiEvent: MutableLiveData<UiEvent>, throwable: Throwable) {
    uiEvent.send(UiShowException(throwable))
}
