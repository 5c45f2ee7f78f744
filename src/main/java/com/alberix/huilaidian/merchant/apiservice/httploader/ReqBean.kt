/*
 * Serializable base for request beans, each carrying apiVersion "00".
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import java.io.Serializable

open class ReqBean:Serializable {
    val apiVersion = "00"
}
