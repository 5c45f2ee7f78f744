package com.hl.downloader

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * On an uncaught exception the block is tried once more; onError gets the exception if that retry
 * throws as well.
 */
class MyCoroutineExceptionHandler(private val onError: (Throwable) -> Unit, private val retry: () -> Unit) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        try {
            retry()
        } catch (e: Throwable) {
            onError(e)
        }
    }
}
