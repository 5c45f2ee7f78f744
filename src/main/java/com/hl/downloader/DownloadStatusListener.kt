/*
 * Receives each status change of a download part; extra carries an error cause and defaults to
 * null.
 */
package com.hl.downloader

interface DownloadStatusListener {
    fun downloadStatusChange(status: DownloadStatus, extra: Throwable? = null)
}
