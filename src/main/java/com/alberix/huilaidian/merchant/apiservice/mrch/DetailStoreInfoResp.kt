/*
 * Response type for the store detail call; its body is a nullable StoreInfoDetail.
 */
package com.alberix.huilaidian.merchant.apiservice.mrch

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.apiservice.beans.StoreInfoDetail

class DetailStoreInfoResp : NewPublicResp<StoreInfoDetail?>()
