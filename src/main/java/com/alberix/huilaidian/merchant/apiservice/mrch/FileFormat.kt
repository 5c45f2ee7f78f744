/*
 * Names file formats; only MP4 and JPG have lowercase typeName values.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

enum class FileFormat(var type: String, var typeName: String) {
    MP4("MP4", "mp4"),
    JPG("JPG", "jpg"),
    JPEG("JPEG", "JPEG"),
    PNG("PNG", "PNG"),
    MOV("MOV", "MOV");
}
