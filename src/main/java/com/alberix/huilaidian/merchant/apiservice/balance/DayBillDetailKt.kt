/*
 * Defines the path string for day bill detail calls; JvmName fixes the facade class name that Java
 * callers see.
 */
@file:JvmName("DayBillDetailKt")

package com.alberix.huilaidian.merchant.apiservice.balance

const val DAY_BILL_DEATIL_URL = "point/billDetail"
