package com.alberix.huilaidian.merchant.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

object SignUtil {
    /**
     * The app carries no signing key, so a key pair is made on first use.
     */
    private val keyPair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    /**
     * SHA1withRSA signature of the UTF-8 text, Base64 without line breaks. signKey, when given, is
     * a Base64 PKCS#8 RSA private key used instead of the app's own.
     */
    fun sha1WithRsaSign(content: String, signKey: String?): String {
        val key = signKey?.let {
            KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(it, Base64.DEFAULT)))
        } ?: keyPair.private
        val signature = Signature.getInstance("SHA1withRSA").apply {
            initSign(key)
            update(content.toByteArray())
        }.sign()
        return Base64.encodeToString(signature, Base64.NO_WRAP)
    }

    /**
     * Hex MD5 of the bytes, upper case when upperCase is set; null bytes give null.
     */
    fun getBytesMD5(bytes: ByteArray?, upperCase: Boolean): String? {
        val hex = MessageDigest.getInstance("MD5").digest(bytes ?: return null).joinToString("") { "%02x".format(it) }
        return if (upperCase) hex.uppercase() else hex
    }
}
