package com.alberix.huilaidian.merchant.contract

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData whose values are events: each observer receives a value at most once, and a value that
 * an observer has already received is not replayed to observers that subscribe later. A value set
 * while nobody observes waits for the first observer.
 */
open class OnceLiveData<T> : MutableLiveData<T>() {
    private var version = 0
    private var delivered = true
    private val wrappers = HashMap<Observer<*>, Observer<*>>()

    override fun setValue(value: T?) {
        version++
        delivered = false
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    @Suppress("UNCHECKED_CAST")
    override fun removeObserver(observer: Observer<in T>) {
        // Called with the caller's observer, or with a wrapper when LiveData removes by owner.
        val wrapper = wrappers.remove(observer) ?: observer.also { wrappers.values.remove(it) }
        super.removeObserver(wrapper as Observer<in T>)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        var seen = if (delivered) version else version - 1
        return object : Observer<T> {
            override fun onChanged(value: T) {
                if (seen != version) {
                    seen = version
                    delivered = true
                    observer.onChanged(value)
                }
            }
        }.also { wrappers[observer] = it }
    }
}
