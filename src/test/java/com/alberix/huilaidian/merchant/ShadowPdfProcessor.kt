package com.alberix.huilaidian.merchant

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.FileInputStream

/**
 * Android's PdfRenderer reads and draws pages with the native pdfium library (through PdfProcessor), which
 * Robolectric's Android lacks: here PDFBox does it, for the members PdfRenderer and its Page call.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
class ShadowPdfProcessor {
    private var document: PDDocument? = null

    @Implementation
    fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation
    fun getNumPages() = document!!.numberOfPages

    @Implementation
    fun getPageWidth(page: Int) = document!!.getPage(page).mediaBox.width.toInt()

    @Implementation
    fun getPageHeight(page: Int) = document!!.getPage(page).mediaBox.height.toInt()

    @Implementation
    fun retainPage(page: Int) {}

    @Implementation
    fun releasePage(page: Int) {}

    /** Draws the whole page scaled to the bitmap's width (the clip and matrix the viewer passes are null). */
    @Implementation
    fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, matrix: Matrix?, params: RenderParams?, print: Boolean) {
        val image = PDFRenderer(document).renderImage(page, bitmap.width / getPageWidth(page).toFloat())
        val width = minOf(bitmap.width, image.width)
        val height = minOf(bitmap.height, image.height)
        val pixels = image.getRGB(0, 0, width, height, null, 0, width)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    @Implementation
    fun ensurePdfDestroyed() {
        document?.close()
    }
}
