/*
 * Encodes a string as a QR matrix with no margin and turns it into black and white pixels. Those
 * pixels either become a standalone bitmap or are stamped onto a template image loaded through
 * Glide. The template path blocks the caller: a worker thread loads the template and makes a
 * mutable copy, and the caller waits on a latch before writing the QR pixels at the given offset.
 * TemplateConfig bundles the template arguments for a single call.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.R
import java.io.IOException
import java.util.concurrent.CountDownLatch

object QRCodeUtil {

    data class TemplateConfig(
            var url: String,
            var qrCodeString: String,
            var offsetX: Int,
            var offsetY: Int,
            var size: Int,
            var textBounds: Rect
    )


    /**
     * 获取二维码bitmap的像素数组
     */
    private fun getBitmapPixelsWH(electronCodeString: String, size: Int): Triple<Int, Int, IntArray> {
        /**
         * Width and height are read from the matrix rather than from size, so the pixel array
         * matches what the encoder produced.
         */
        val matrix = getQRBitMatrix(electronCodeString, size)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0..height - 1) {
            for (x in 0..width - 1) {
                if (matrix.get(x, y)) {
                    // Pixels are stored row by row, so for width 200 the module at (3, 2) lands at
                    // index 2 * 200 + 3 = 403.
                    pixels[y * width + x] = Color.BLACK
                } else {
                    pixels[y * width + x] = Color.WHITE
                }
            }
        }
        return Triple(width, height, pixels)
    }

    /**
     * 加载模板图片，加载失败时使用默认模板
     */
    internal fun getImageStream(url: String): Bitmap? {

        // The get() call blocks until Glide finishes; on a failed load Glide substitutes the
        // default template, and any thrown exception yields null here.
        val bitmap = try {
            Glide.with(MyApplication.getInstance().applicationContext)
                    .asBitmap()
                    .load(url)
                    .error(R.mipmap.template_paycode_normal)
                    .submit(1500, 2668)
                    .get()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (bitmap == null) {
            // This second load of the default template is not wrapped in try, so its exceptions
            // reach the caller.
            val defaultBitmap = Glide.with(MyApplication.getInstance().applicationContext)
                    .asBitmap()
                    .load(R.mipmap.template_paycode_normal)
                    .submit(1500, 2668)
                    .get()
            return Bitmap.createBitmap(defaultBitmap, 0, 0, defaultBitmap!!.width, defaultBitmap.height)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height)
    }

    /**
     * 获取二维码位图矩阵
     */
    private fun getQRBitMatrix(str: String, size: Int): BitMatrix {
        // A margin of 0 drops the quiet zone, so the code starts exactly at the offset it is drawn
        // at.
        return MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, size, size,
                mutableMapOf<EncodeHintType, Any>().apply { put(EncodeHintType.MARGIN, 0) })
    }

    /**
     * 创建二维码的bitmap
     */
    fun createBitmap(text: String, size: Int): Bitmap {
        val (width, height, pixels) = getBitmapPixelsWH(text, size)
        val bitmap = Bitmap.createBitmap(width, height, ARGB_8888)
        // The stride equals the width because the array holds one full row per width entries.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 把二维码的bitmap设置给模板的bitmap
     */
    fun createBitmapByTemplate(context: Context, url: String, electronCodeString: String, offsetX: Int, offsetY: Int, size: Int): Bitmap? {
        // The latch is released in finally, so await returns even when loading throws; bitMap then
        // stays null.
        val countDownLatch = CountDownLatch(1)
        var bitMap: Bitmap? = null
        BitmapFactory.Options().inMutable = true
        Thread(Runnable {
            try {
                // The mutable ARGB_8888 copy is needed because setPixels fails on an immutable
                // bitmap.
                bitMap = QRCodeUtil.getImageStream(url)?.copy(ARGB_8888, true)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                countDownLatch.countDown()
            }
        }).start()
        // The calling thread waits here until the worker has finished.
        countDownLatch.await()
        val (width, height, pixels) = QRCodeUtil.getBitmapPixelsWH(electronCodeString, size)
        // The block must fit inside the template; for example, size 300 at offset (600, 1200)
        // covers x 600..899 and y 1200..1499. If loading failed, nothing is drawn and null is
        // returned.
        bitMap?.setPixels(pixels, 0, width, offsetX, offsetY, width, height)

        return bitMap
    }

    /**
     * 把二维码的bitmap设置给模板的bitmap
     */
    fun createBitmapByTemplateConfig(context: Context, config: TemplateConfig): Bitmap? {
        return QRCodeUtil.createBitmapByTemplate(context,config.url,config.qrCodeString,config.offsetX,config.offsetY,config.size)
    }
}
