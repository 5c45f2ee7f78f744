/*
 * Glide fetcher that signs a GET URL for the object with the shared COS service, then delegates
 * the download to Glide's HttpUrlFetcher. When both target dimensions are positive, the signed URL
 * first goes through a CloudInfinite max width and height thumbnail transformation. A
 * FileNotFoundException leads to a credential refresh and a fresh attempt, while other errors go
 * to the caller. cancel and cleanup act on whichever delegate is current.
 */
package net.seldalix.android.cosext

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.model.PresignedUrlRequest
import com.tencent.qcloud.infinite.CITransformation
import com.tencent.qcloud.infinite.CloudInfinite
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URL

class CosObjectFetcher(
    private val cosObject: CosObject,
    private val timeout: Int,
    private val width: Int = -1,
    private val height: Int = -1,
) : DataFetcher<InputStream> {

    /**
     * Holds the delegate from the latest attempt. On a retry it is replaced, after the old one is
     * cleaned up.
     */
    private var mDelegateFetcher: HttpUrlFetcher? = null

    /**
     * Returns null when the shared service cannot be built. For example, width 300 and height 200
     * request a 300 by 200 bounded thumbnail, while the default -1 keeps the plain signed URL.
     */
    private fun getPresignedUrlByMaxWH(): URL? {
        val cosService: CosXmlSimpleService? = COSServiceInitializer.cosService
        val request = PresignedUrlRequest(cosObject.bucket, cosObject.file).apply {
            setRequestMethod("GET")
        }
        return cosService?.getPresignedURL(request)?.let { presignedUrl ->
            if (width > 0 && height > 0) {
                CloudInfinite().requestWithBaseUrlSync(URL(presignedUrl), CITransformation().apply {
                    thumbnailByMaxWH(width, height)
                }).url
            } else {
                URL(presignedUrl)
            }
        }
    }

    private fun loadDataByDelegate(
        url: URL?,
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        val fetcher = HttpUrlFetcher(GlideUrl(url), timeout)
        // Releases the previous attempt's stream before the new delegate takes over.
        mDelegateFetcher?.cleanup()
        mDelegateFetcher = fetcher
        fetcher.loadData(priority, callback)
    }

    override fun cancel() {
        mDelegateFetcher?.cancel()
    }

    override fun cleanup() {
        mDelegateFetcher?.cleanup()
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        loadDataByDelegate(getPresignedUrlByMaxWH(), priority, object : DataFetcher.DataCallback<InputStream> {
            override fun onLoadFailed(e: Exception) {
                if (e is FileNotFoundException) {
                    // Credentials may have expired: refresh them and retry once with a new signed URL.
                    // A service that the config loader supplies brings its own provider, and then
                    // there is none here to refresh.
                    runCatching { COSServiceInitializer.credentialProvider }.getOrNull()?.refresh()
                    // The retry uses the caller's callback directly, so a second failure of any
                    // kind is reported instead of retried again.
                    loadDataByDelegate(getPresignedUrlByMaxWH(), priority, callback)
                } else {
                    callback.onLoadFailed(e)
                }
            }

            override fun onDataReady(data: InputStream?) {
                // Successful data is passed on unchanged.
                callback.onDataReady(data)
            }
        })
    }
}
