/*
 * Private string constants holding three uni mini-program app ids.
 */
package com.alberix.huilaidian.merchant.uni.module

private const val MAIN_APP_ID = "__UNI__D0E24D1"

private const val MALL_APP_ID = "__UNI__BD335A4"

private const val DEBIT_APP_ID = "__UNI__EB417A5"
