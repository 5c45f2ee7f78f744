/*
 * Code and label pair; equality compares both fields, and desc is mutable.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

data class TypeValue(val value: String, var desc: String)
