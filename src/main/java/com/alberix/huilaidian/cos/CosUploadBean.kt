package com.alberix.huilaidian.cos

/**
 * 腾讯云cos对象存储文件上传模型类
 */
data class CosUploadBean (var uploadCount: Int = 3,
                          val bucket:String = CosConfigStore.bucket,
                          val cosPath: String?,
                          val srcPath: String?,
                          val fileId: String?)
