/*
 * Response envelope whose body decodes to QuerySubsidyLimitRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice

class QuerySubsidyLimitResp : NewPublicResp<QuerySubsidyLimitRespBody>()
