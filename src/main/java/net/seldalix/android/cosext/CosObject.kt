/*
 * Glide key that hashes its data-class string, so equal bucket and file pairs share disk cache
 * entries.
 */
package net.seldalix.android.cosext

import com.bumptech.glide.load.Key
import java.security.MessageDigest

data class CosObject(
    var bucket: String = "",
    var file: String = "",
) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(toString().toByteArray())
    }
}
