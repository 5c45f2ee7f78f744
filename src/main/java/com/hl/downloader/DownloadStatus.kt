/*
 * States shared by a whole download and by each of its parts.
 */
package com.hl.downloader

enum class DownloadStatus {
    READY_TO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_PAUSE,
    DOWNLOAD_COMPLETE,
    DOWNLOAD_ERROR,
    DOWNLOAD_CANCEL
}
