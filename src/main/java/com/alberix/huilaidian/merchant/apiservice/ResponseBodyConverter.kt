/*
 * Retrofit converter that reads the JSON with the given TypeAdapter and, for NewPublicResp
 * results, parses respDetail into the class from getBodyClass() and stores it through setRespBody.
 */
package com.alberix.huilaidian.merchant.apiservice

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter

class ResponseBodyConverter<T>(
        val gson: Gson,
        val adapter: TypeAdapter<T>
) :
        Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        // use closes the response body once reading ends, even when the adapter throws.
        value.use {
            val jsonReader = gson.newJsonReader(it.charStream())
            var body = adapter.read(jsonReader)

            if (body is NewPublicResp<*>) {
                body.let {
                    try {
                        // Parse the detail JSON into the response's body type
                        if (null != it.respDetail) {
                            // A null parse result is skipped, so any body already set is left as
                            // it is.
                            val body2 = gson.fromJson<Any>(it.respDetail, it.getBodyClass())
                            if (body2 != null) {
                                it.setRespBody(body2)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed detail parse only prints the stack trace, and the envelope is
                        // still returned without a parsed body.
                        e.printStackTrace()
                    }
                }


            }
            return body
        }
    }

}
