/*
 * Declares six user operation kinds: SET, SET_ONCE, ADD, UNSET, DEL, APPEND.
 */
package com.alberix.huilaidian.merchant

enum class TAUserOperationType {
    SET,
    SET_ONCE,
    ADD,
    UNSET,
    DEL,
    APPEND,
}
