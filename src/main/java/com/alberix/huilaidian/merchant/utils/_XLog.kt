package com.alberix.huilaidian.merchant.utils

import com.elvishew.xlog.e_2

private const val DEPTH = 2
/**
 * Returns the receiver so the call can sit inside an expression chain.
 */
fun <T : Any> T.logD(): T {
    e_2.m(DEPTH)
        .u(this)
    return this
}
fun <T : Any> T.logE(): T {
    e_2.m(DEPTH)
        .v(this)
    return this
}
fun <T : Any> T.logI(): T {
    e_2.m(DEPTH)
        .w(this)
    return this
}
fun <T : Any> T.logW(): T {
    e_2.m(DEPTH)
        .B(this)
    return this
}
