/*
 * Watches the media image tables for changes and stitches a screenshot onto a bottom banner image.
 * registerScreenShotObserver keeps one shared observer in a file-level field and removes any
 * earlier one first, and unregisterScreenShotObserver removes it. shotContact scales the
 * screenshot and the banner asset to a common width and draws them one above the other into a new
 * bitmap.
 */
package com.alberix.huilaidian.merchant

import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.elvishew.xlog.XLog

private val internalImageUri: Uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI
private val externalImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
private const val STITCH_BASE_WIDTH = 980

/**
 * Shared by every Context caller, so a second registration replaces the first observer.
 */
private var screenShotObserver: ContentObserver? = null

fun Context.registerScreenShotObserver(callback: (Uri) -> Unit) {
    // unregister old if exists
    unregisterScreenShotObserver()
    screenShotObserver = ScreenShotContentObserver(this, callback)
    // From Android Q on, changes to child URIs under the image tables are also delivered.
    val notifyForDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    // internal
    contentResolver.registerContentObserver(
        internalImageUri,
        notifyForDescendants,
        screenShotObserver!!
    )
    // external
    contentResolver.registerContentObserver(
        externalImageUri,
        notifyForDescendants,
        screenShotObserver!!
    )
}

/**
 * Returns null when either image fails to decode. Otherwise the result is STITCH_BASE_WIDTH wide
 * and as tall as both scaled parts together.
 */
fun Context.shotContact(imageUri: Uri): Bitmap? {
    val resources = contentResolver
    val contentInputStream = resources.openInputStream(imageUri)

    val options = BitmapFactory.Options()

    var contentBitmap = contentInputStream.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
    var contentScaleWidth = options.outWidth
    var contentScaleHeight = options.outHeight

    // Integer scaling keeps the aspect ratio, e.g. a 1080x2400 screenshot becomes 2400*980/1080 =
    // 2177 rows at width 980.
    contentScaleHeight = contentScaleHeight * STITCH_BASE_WIDTH / contentScaleWidth //修改宽高比
    contentScaleWidth = STITCH_BASE_WIDTH

    var scaledContent = Bitmap.createScaledBitmap(contentBitmap, contentScaleWidth, contentScaleHeight, false)
    contentBitmap.recycle()

    val bottomInputStream = assets.open("screen_shot_bottom.png")

    var bottomBitmap = bottomInputStream.use { BitmapFactory.decodeStream(it, null, options) } ?: return null

    var bottomScaleWidth: Int = options.outWidth
    var bottomScaleHeight: Int = options.outHeight

    // 调整宽度
    bottomScaleHeight = bottomScaleHeight * STITCH_BASE_WIDTH / bottomScaleWidth //修改宽高比
    bottomScaleWidth = STITCH_BASE_WIDTH

    var scaledBottom = Bitmap.createScaledBitmap(bottomBitmap, bottomScaleWidth, bottomScaleHeight, false)

    // Sized to hold both scaled images stacked vertically.
    val bitmap = Bitmap.createBitmap(STITCH_BASE_WIDTH, contentScaleHeight + bottomScaleHeight , Bitmap.Config.ARGB_8888)

    // 画布
    val canvas = Canvas(bitmap)
    val paint = Paint()
    paint.isAntiAlias = true // 抗锯齿
    // 画上半部分
    var srcRect: Rect = Rect( 0,0 , STITCH_BASE_WIDTH, contentScaleHeight)
    var dstRect: Rect = Rect( 0,0, STITCH_BASE_WIDTH, contentScaleHeight)
    canvas.drawBitmap(scaledContent, srcRect, dstRect, paint)
    // 画下部分
    srcRect = Rect( 0,0 , STITCH_BASE_WIDTH , bottomScaleHeight)
    dstRect = Rect( 0 ,contentScaleHeight + 1 ,STITCH_BASE_WIDTH , contentScaleHeight + bottomScaleHeight)
    canvas.drawBitmap(scaledBottom, srcRect, dstRect, paint)
    canvas.setBitmap(null)

    return bitmap
}

fun Context.unregisterScreenShotObserver() {
    // One unregister call drops the observer from both image URIs it was registered on; failures
    // are only logged.
    screenShotObserver?.let {
        try {
            contentResolver.unregisterContentObserver(it)
        } catch (e: Exception) {
            XLog.e("", e)
        }
    }
}
