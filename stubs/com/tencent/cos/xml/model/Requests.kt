// Stand-in for the Tencent COS SDK (cosxml) requests and results: an object is named by bucket and
// key (cosPath).
package com.tencent.cos.xml.model

open class CosXmlRequest(val bucket: String?, val cosPath: String?)

/** accessUrl is where the stored object can be read back. */
class CosXmlResult(@JvmField val accessUrl: String?)

/** The stand-in's objects need no signature, so the URL is the same for every method. */
class PresignedUrlRequest(bucket: String?, cosPath: String?) : CosXmlRequest(bucket, cosPath) {
    fun setRequestMethod(method: String) {
    }
}
