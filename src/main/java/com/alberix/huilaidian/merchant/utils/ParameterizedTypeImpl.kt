package com.alberix.huilaidian.merchant.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** List<clazz>, for Gson: Gson().fromJson(json, ParameterizedTypeImpl(Item::class.java)) gives a List<Item>. */
class ParameterizedTypeImpl(private val clazz: Class<*>) : ParameterizedType {
    override fun getRawType(): Type = List::class.java

    override fun getActualTypeArguments(): Array<Type> = arrayOf(clazz)

    override fun getOwnerType(): Type? = null
}
