package com.alberix.huilaidian.merchant

import androidx.core.content.FileProvider

/**
 * 提供给安装器等外部应用读取的文件（authority com.chengshipay.chengbao.AppFileProvider，路径见 xml/file_paths）
 */
class AppFileProvider : FileProvider()
