/*
 * Runs the app's Retrofit converter on raw JSON, with no network and no Android runtime; the
 * Retrofit instance only fills the factory's parameters. respDetail holds a JSON string, which is
 * parsed into the typed LoginResp body when it is valid. When it is not, outer fields such as
 * retCode still come through and the body stays null.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.apiservice.ConverterFactory
import com.alberix.huilaidian.merchant.apiservice.user.LoginResp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit

class ResponseBodyConverterTest {
    private val converter = ConverterFactory.create()
        .responseBodyConverter(LoginResp::class.java, emptyArray(), Retrofit.Builder().baseUrl("http://localhost/").build())!!

    private fun convert(json: String) = converter.convert(json.toResponseBody("application/json".toMediaType())) as LoginResp

    @Test
    fun detailIsParsedIntoTheTypedBodyAndABadDetailLeavesItAsItWas() {
        val good = convert("""{"retCode":"000000","respDetail":"{\"usrNo\":\"U1\",\"role\":\"2\"}"}""")
        assertEquals("U1", good.getRespBody()?.usrNo)
        assertEquals("2", good.getRespBody()?.role)

        val bad = convert("""{"retCode":"000000","respDetail":"{not json"}""")
        assertEquals("000000", bad.retCode)
        assertNull(bad.getRespBody())
    }
}
