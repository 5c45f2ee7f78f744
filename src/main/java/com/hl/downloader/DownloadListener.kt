/*
 * Subclasses must handle completion and error; progress, cancel and pause callbacks default to
 * doing nothing.
 */
package com.hl.downloader

abstract class DownloadListener {
    abstract fun downloadComplete(path: String)
    abstract fun downloadError(throwable: Throwable?)
    open fun downloadIng(progress: String) {

    }
    open fun downloadCancel() {

    }
    open fun downloadPause() {

    }
}
