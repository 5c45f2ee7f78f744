package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.net.Uri

import java.io.File

import top.zibin.luban.e_2

object LubanUtils {

    suspend fun imageCompress(context: Context, uri: Uri, maxSize: Int = 500): File? {

        val file = e_2.h(context).apply {
            j(LubanMediaImageProvider(context, uri))
            i(maxSize)
            k(true)
        }.h()
        // Returns the first result, or null when no file came back.
        return file.getOrNull(0)
    }

}
