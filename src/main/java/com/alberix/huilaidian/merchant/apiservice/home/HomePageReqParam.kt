/*
 * Parameter object sent inside HomePageReq; its one field, scene, defaults to null.
 */
package com.alberix.huilaidian.merchant.apiservice.home

data class HomePageReqParam(
        var scene:String?=null
)
