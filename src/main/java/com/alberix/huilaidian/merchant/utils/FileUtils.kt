package com.alberix.huilaidian.merchant.utils

import java.io.File

object FileUtils {
    /** Deletes the file, or the folder with everything in it. */
    fun deleteDirWithFile(file: File?): Boolean = file?.deleteRecursively() ?: false
}
