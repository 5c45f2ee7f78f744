/*
 * Checks RequestSigner.buildSignature against the JDK. A fresh RSA key pair signs, and Signature
 * with SHA1withRSA verifies over the string the signer must build. The private key is passed as
 * the Base64, unwrapped form of its encoded bytes.
 */
package com.alberix.huilaidian.merchant

import android.util.Base64
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature

@RunWith(RobolectricTestRunner::class)
class RequestSignerTest {

    @Test
    fun signsSortedNonEmptyPairsJoinedByAmpersand() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val privateKey = Base64.encodeToString(keys.private.encoded, Base64.NO_WRAP)
        val request = JsonObject().apply {
            addProperty("version", "1.0.7")
            addProperty("tokenId", "")
            addProperty("apiVersion", "1.3")
            addProperty("deviceType", "0")
            addProperty("usrNo", "")
        }

        val signature = RequestSigner.buildSignature(request, privateKey)

        val verifier = Signature.getInstance("SHA1withRSA").apply {
            initVerify(keys.public)
            // Keys are sorted by name, the empty tokenId and usrNo are dropped, and the name=value
            // pairs are joined by '&'.
            update("apiVersion=1.3&deviceType=0&version=1.0.7".toByteArray())
        }
        assertTrue(verifier.verify(Base64.decode(signature, Base64.NO_WRAP)))
    }
}
