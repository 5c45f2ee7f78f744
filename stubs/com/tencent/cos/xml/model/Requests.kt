// Stand-in for the Tencent COS SDK (cosxml) requests and results: an object is named by bucket and
// key (cosPath).
package com.tencent.cos.xml.model

open class CosXmlRequest(val bucket: String?, val cosPath: String?)

/** accessUrl is where the stored object can be read back. */
class CosXmlResult(@JvmField val accessUrl: String?)

/** A URL for the object, signed for one HTTP method. */
class PresignedUrlRequest(bucket: String?, cosPath: String?) : CosXmlRequest(bucket, cosPath) {
    var method = "GET"
        private set

    fun setRequestMethod(method: String) {
        this.method = method
    }
}
