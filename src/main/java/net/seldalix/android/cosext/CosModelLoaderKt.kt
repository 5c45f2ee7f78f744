/*
 * Adds a Glide shortcut for loading a bucket and file, and a registry hook that puts the COS
 * loader ahead of other CosObject loaders.
 */
@file:JvmName("CosModelLoaderKt")

package net.seldalix.android.cosext

import android.graphics.drawable.Drawable
import com.bumptech.glide.Registry
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.io.InputStream

fun RequestManager.loadCos(bucket: String, file: String): RequestBuilder<Drawable> = load(CosObject(bucket, file))

fun Registry.prependCosModelLoader() {
    prepend(CosObject::class.java, InputStream::class.java, CosModelLoader.Factory())
}
