/*
 * Request wrapper for the mobile format call, with its parameter typed only as Any.
 */
package com.alberix.huilaidian.merchant.apiservice

class MobileFormatReq : NewPublicReq<Any>() {
}
