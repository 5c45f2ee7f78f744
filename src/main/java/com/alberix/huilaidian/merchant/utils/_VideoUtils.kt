/*
 * Reads the frame at time 0 of a video Uri and saves it as a full-quality JPEG in framePicture/
 * under the app's external files directory, named by the current second. It returns that file's
 * Uri, or null when no frame is read or saving fails.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.elvishew.xlog.XLog
import java.io.File
import java.io.FileOutputStream
import java.util.Date

//获取视频第一帧的Uri 存到文件中
fun getFirstFrameUri(context:Context,uri: Uri?) :Uri?{
    //获取资源视频帧的工具类
    var retriever = MediaMetadataRetriever()
    // Failures here are not caught and reach the caller.
    var bitmap = try {
        retriever.setDataSource(context, uri)
        //获得缩略图
        retriever.getFrameAtTime(0)
    } finally {
        // Release runs in finally, so the retriever is freed even when setDataSource throws.
        retriever.release()
    }
    if(bitmap != null) {
        XLog.i("获取视频缩略图成功")
        //将缩略图保存到本地
        try {
            // !! throws when no external directory is returned, and the catch below turns that
            // into a null result.
            val path = context.getExternalFilesDir(null)!!.absolutePath + "/framePicture/"
            val file = File(path)
            if(!file.exists()) {
                file.mkdirs()
            }

            // Names change only once per second, so two calls within the same second write to the
            // same file.
            val picUri = File(path, Date().toFormatString("yyyyMMddHHmmss") + ".jpeg")

            val fileOutputStream = FileOutputStream(picUri)
            try {
                //将图片写入文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
            } finally {
                //回收bitmap
                bitmap.recycle()
                fileOutputStream.close()
            }
            XLog.i("保存图片成功！")
            return Uri.fromFile(picUri)
        } catch (e: Exception) {
            XLog.i("保存图片失败！")
            e.printStackTrace()
        }
    } else {
        XLog.i("获取视频缩略图失败")
    }
    return null
}
