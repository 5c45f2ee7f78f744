// Stand-in for androidx.exifinterface (not served), which Glide reads an image's orientation with: the platform's
// android.media.ExifInterface reads the tags.
package androidx.exifinterface.media

import java.io.InputStream

class ExifInterface(input: InputStream) {
    private val exif = android.media.ExifInterface(input)

    fun getAttributeInt(tag: String, defaultValue: Int): Int = exif.getAttributeInt(tag, defaultValue)
}
