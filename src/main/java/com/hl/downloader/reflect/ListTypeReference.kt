/*
 * Represents the generic type List of clz at runtime as a ParameterizedType with no owner type,
 * for reflection-based code that needs the element type.
 */
package com.hl.downloader.reflect

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class ListTypeReference(private val clz: Class<*>): ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> = arrayOf(clz)

    override fun getOwnerType(): Type? = null

    override fun getRawType(): Type = List::class.java
}
