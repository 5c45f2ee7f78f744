package com.alberix.huilaidian.merchant.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface

/** The device's first non-loopback IPv4 address, or null without one. */
fun getIpAddress(): String? = try {
    NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
} catch (e: Exception) {
    null
}

/** True when any of the permissions is not granted. */
fun lacksPermissions(context: Context, permissions: Array<String>): Boolean =
    permissions.any { lacksPermission(context, it) }

/**
 * From Android 10 the app saves through MediaStore and into its own folders, which takes no
 * write-storage permission, and Android 13 never grants it; so there it is not lacking.
 */
fun lacksPermission(context: Context, permission: String): Boolean =
    (permission != Manifest.permission.WRITE_EXTERNAL_STORAGE || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) &&
        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED

/** The view as drawn now; null before it has a size. */
fun getViewBitmap(view: View): Bitmap? {
    if (view.width <= 0 || view.height <= 0) return null
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/** Saves the bitmap as a PNG in the gallery (Pictures); returns its uri, or null when saving failed. */
fun saveImage(context: Context, bitmap: Bitmap): String? = try {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }
    val resolver = context.contentResolver
    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }?.toString()
} catch (e: Exception) {
    null
}

/**
 * A file path for the uri: its own path for file uris, the media path where the provider has one,
 * otherwise a copy in the cache folder. Empty when the uri cannot be read.
 */
fun getPath(context: Context, uri: Uri): String {
    if (uri.scheme == "file") return uri.path ?: ""
    try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0)?.takeIf { path -> File(path).canRead() }?.let { path -> return path }
        }
        val copy = File(context.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "${System.currentTimeMillis()}")
        context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
            ?: return ""
        return copy.path
    } catch (e: Exception) {
        return ""
    }
}
