/*
 * Binds NewPublicResp to StoreListWithDevicesBody, whose StoreInfo entries each carry a nullable
 * deviceList.
 */
package com.alberix.huilaidian.merchant.apiservice.operator

import com.alberix.huilaidian.merchant.apiservice.NewPublicResp

class StoreListWithDevicesResp : NewPublicResp<StoreListWithDevicesBody>()
