/*
 * Binds NewPublicResp to QueryElecCodeBody, so this response carries elecCodeUrl and equipCsn.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class QueryElecCodeResp : NewPublicResp<QueryElecCodeBody>()
