/*
 * Response type for saving a customer, with its body typed only as Any.
 */
package com.alberix.huilaidian.merchant.apiservice.customer

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class SaveCustomerResp : NewPublicResp<Any>() {

}
