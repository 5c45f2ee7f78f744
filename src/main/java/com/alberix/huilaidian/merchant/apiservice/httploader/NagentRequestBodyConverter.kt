/*
 * Converts a request into a URL-encoded form body. Only NAgentPublicReq values contribute fields,
 * taken from convertMap in insertion order with signValue included. Any other value yields an
 * empty form.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import okhttp3.FormBody
import okhttp3.RequestBody

import retrofit2.Converter

class NagentRequestBodyConverter<T>(
    val gson: Gson,
    val adapter: TypeAdapter<T>
) :
    Converter<T, RequestBody> {
    override  fun convert(value: T): RequestBody {
       val  builder = FormBody.Builder()
        if (value is NAgentPublicReq<*>) {
                value.convertMap().let { fieldMap ->
                    for (k in fieldMap.keys) {
                        builder.add(k, fieldMap[k] ?: "")
                    }
                }
        }
        return builder.build()
    }

}
