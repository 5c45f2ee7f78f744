/*
 * Reads and writes a field of clazz by name through reflection, logging and swallowing any
 * failure.
 */
package com.alberix.huilaidian.merchant.utils

import com.elvishew.xlog.XLog

class ReflectHelper<T>(private val clazz: Class<T>) {

    /**
     * Only fields declared on clazz itself are found. Failures return null, and the unchecked cast
     * to V means a type mismatch surfaces only where the caller uses the value.
     */
    fun <V> getFieldValue(obj: T, filedName: String): V? {
        return try {
            val field = clazz.getDeclaredField(filedName)
            field.isAccessible = true
            val fieldValue = field.get(obj)
            field.isAccessible = false
            fieldValue
        } catch (e: Exception) {
            XLog.e("", e)
            null
        } as V?
    }

    fun setFieldValue(obj: T, filedName: String, value: Any?) {
        try {
            val field = clazz.getDeclaredField(filedName)
            field.isAccessible = true
            field.set(obj, value)
            field.isAccessible = false
        } catch (e: Exception) {
            XLog.e("", e)
        }
    }
}
