/*
 * Compresses one image Uri with Luban and returns the first output file, or null if there is none.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.net.Uri

import java.io.File

import top.zibin.luban.Luban

object LubanUtils {

    suspend fun imageCompress(context: Context, uri: Uri, maxSize: Int = 500): File? {

        val file = Luban.with(context).apply {
            load(LubanMediaImageProvider(context, uri))
            ignoreBy(maxSize)
            setFocusAlpha(true)
        }.get()
        // getOrNull returns null for an empty result list instead of throwing.
        return file.getOrNull(0)
    }

}
