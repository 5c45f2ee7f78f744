/*
 * Agreement request parameters, where type starts at 1 unless the caller changes it.
 */
package com.alberix.huilaidian.merchant.apiservice

class AgreementReqParams {
    var type = 1
}
