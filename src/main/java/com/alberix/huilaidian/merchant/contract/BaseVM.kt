/*
 * Provides a ViewModel base whose coroutine helpers run in viewModelScope and report uncaught
 * errors through the uiEvent LiveData, which BaseFragment observes.
 */
package com.alberix.huilaidian.merchant.contract

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * With enableBase false, BaseFragment does not observe this view model's events at all.
 */
open class BaseVM @JvmOverloads constructor(open var enableBase: Boolean = true) : ViewModel() {
    var attachUiEvent: Boolean = true
    val uiEvent: MutableLiveData<UiEvent> by lazy { MutableLiveData<UiEvent>() }

    /**
     * onException returns true to consume an error; otherwise the error is passed to showException
     * on uiEvent.
     */
    fun <T> async(onException : (Throwable) -> Boolean = {false},
                  block: suspend CoroutineScope.() -> T
    ): Deferred<T> {
        val handle = CoroutineExceptionHandler { _, throwable ->
            if (!onException(throwable)) showException(uiEvent, throwable)
        }
        return viewModelScope.async(handle, block = block)
    }


    /**
     * Unlike async, an error that is not consumed first asks uiEvent to dismiss loading, so an
     * open dialog closes before the exception is shown.
     */
    open fun launch(onException : (Throwable) -> Boolean = {false},
                    block: suspend CoroutineScope.() -> Unit
    ): Job {
        val handle = CoroutineExceptionHandler { _, throwable ->
            if (!onException(throwable)){
                uiEvent.dismissLoading()
                showException(uiEvent, throwable)
            }
        }
        return viewModelScope.launch(handle, block = block)
    }

    /**
     * Observation follows lifecycleOwner, so events stop once that owner is destroyed.
     */
    fun uiEventObserve(lifecycleOwner: LifecycleOwner, observer: Observer<in UiEvent>) {
        uiEvent.observe(lifecycleOwner, observer)
    }
}
