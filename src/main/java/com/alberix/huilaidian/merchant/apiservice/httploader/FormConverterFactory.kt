/*
 * Supplies Retrofit with converters that send request objects as form bodies and read JSON replies
 * with Gson. Both converter methods resolve a Gson TypeAdapter for the declared type and hand it,
 * together with the shared Gson, to the matching converter class.
 */
package com.alberix.huilaidian.merchant.apiservice.httploader

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class FormConverterFactory(val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val typeAdapter = gson.getAdapter(TypeToken.get(type))
        return NagentRequestBodyConverter(gson, typeAdapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val typeAdapter = gson.getAdapter(TypeToken.get(type))
        return NagentResponseBodyConverter(gson, typeAdapter)
    }

    companion object {
        /**
         * JvmOverloads lets Java callers call create() with no argument, which builds a new
         * default Gson.
         */
        @JvmOverloads
        fun create(gson: Gson = Gson()): FormConverterFactory {
            return FormConverterFactory(gson)
        }
    }

}
