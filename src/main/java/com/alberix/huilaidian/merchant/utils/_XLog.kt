/*
 * Each helper logs the receiver at its own level with a DEPTH-frame stack trace, then returns the
 * receiver unchanged so calls can chain.
 */
package com.alberix.huilaidian.merchant.utils

import com.elvishew.xlog.XLog

private const val DEPTH = 2
fun <T : Any> T.logD(): T {
    XLog.st(DEPTH)
        .d(this)
    return this
}
fun <T : Any> T.logE(): T {
    XLog.st(DEPTH)
        .e(this)
    return this
}
fun <T : Any> T.logI(): T {
    XLog.st(DEPTH)
        .i(this)
    return this
}
fun <T : Any> T.logW(): T {
    XLog.st(DEPTH)
        .w(this)
    return this
}
