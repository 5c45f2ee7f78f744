/*
 * Supplies Luban with an image read from a content Uri: open streams it through the
 * ContentResolver, and getPath resolves a path through the two-argument getPath(context, uri).
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.net.Uri

import java.io.FileNotFoundException
import java.io.InputStream

import top.zibin.luban.InputStreamProvider

class LubanMediaImageProvider(val context: Context, val uri: Uri) : InputStreamProvider {
    @Throws(FileNotFoundException::class)
    override fun open(): InputStream? {
        return context.contentResolver.openInputStream(uri)
    }

    override fun getPath(): String {
        // The path comes from getPath, not from the opened stream.
        return getPath(context, uri)
    }
}
