/*
 * Plain Exception subclass adding no state; both constructors just forward to Exception.
 */
package com.alberix.huilaidian.merchant.exception

class ImageCompressException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
}
