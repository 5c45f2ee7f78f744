// Stand-in for Tencent Cloud Infinite (image processing on COS URLs): builds the processed URL by
// adding the transformation as the query of an http(s) URL; other URLs are kept as they are.
package com.tencent.qcloud.infinite

import java.net.URL

class CITransformation {
    internal val rules = ArrayList<String>()

    /** Scales the image down to fit within width x height. */
    fun thumbnailByMaxWH(width: Int, height: Int): CITransformation = apply { rules.add("imageMogr2/thumbnail/${width}x$height") }
}

class CIRequest(val url: URL)

class CloudInfinite {
    fun requestWithBaseUrlSync(baseUrl: URL, transformation: CITransformation): CIRequest {
        if (!baseUrl.protocol.startsWith("http") || transformation.rules.isEmpty()) return CIRequest(baseUrl)
        val separator = if (baseUrl.query.isNullOrEmpty()) "?" else "&"
        return CIRequest(URL(baseUrl.toString() + separator + transformation.rules.joinToString("|")))
    }
}
