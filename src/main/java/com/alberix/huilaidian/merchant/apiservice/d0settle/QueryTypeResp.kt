/*
 * NewPublicResp whose body is parsed as QueryTypeBody, including settleInfos.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class QueryTypeResp : NewPublicResp<QueryTypeBody>()
