/*
 * Maps file type codes to display names: "1" is image, "2" is video.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * 文件类型
 */
enum class FileType(var type: String, var typeName: String) {
    IMG("1", "图片"),
    VIDEO("2", "视频");

    companion object {
        /**
         * Scans entries for a matching code, so with no argument it returns the image name, and an
         * unmatched code gives an empty string.
         */
        fun getNameByCode(type: String = "1"): String {
            for (i in FileType.values()) {
                if (i.type == type) return i.typeName
            }
            return ""
        }
    }
}
