/*
 * Request type for saving a customer, parameterised by CustomerInfo.
 */
package com.alberix.huilaidian.merchant.apiservice.customer

import com.alberix.huilaidian.merchant.apiservice.NewPublicReq

class SaveCustomerReq : NewPublicReq<CustomerInfo>() {

}
