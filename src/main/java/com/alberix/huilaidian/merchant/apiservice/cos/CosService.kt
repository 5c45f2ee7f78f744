/*
 * Retrofit POST endpoints for image upload: one fetches temporary secrets and the other sends file
 * details, each answering as an RxJava Observable.
 */
package com.alberix.huilaidian.merchant.apiservice.cos

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface CosService {

    /**
     * 上传图片获取临时密钥
     */
    @POST("cos/getTmpSecret")
    fun getTmpSecret(@Body req: CosSecretReq): Observable<CosSecretRsp>

    @POST("cos/app/pic")
    fun fileUpload(@Body bodyJson: FileUpLoadCosReq): Observable<FileUpLoadCosRsp>

}
