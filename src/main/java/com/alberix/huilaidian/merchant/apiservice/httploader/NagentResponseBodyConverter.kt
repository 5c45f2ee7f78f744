/*
 * Reads a response body as JSON through the given Gson adapter. The finally block closes the body
 * whether parsing returns or throws.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import okhttp3.ResponseBody

import retrofit2.Converter

class NagentResponseBodyConverter<T>(val gson: Gson, val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {
     override  fun convert(value: ResponseBody): T {
        var jsonReader = gson.newJsonReader(value.charStream())
        try {
            var read=adapter.read(jsonReader)
            return read
        } finally {
            value.close()
        }
    }
}
