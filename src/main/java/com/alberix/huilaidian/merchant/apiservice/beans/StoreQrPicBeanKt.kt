/*
 * Holds the relative endpoint path string for the store QR picture request.
 */
@file:JvmName("StoreQrPicBeanKt")

package com.alberix.huilaidian.merchant.apiservice.beans

const val STORE_QR_PIC: String = "v3/storeQrPic"
