/*
 * Keeps permission flags for each merchant type in the AUTHORIZE_SP shared preferences and answers
 * permission checks from them. Each key joins a type and a keyword as
 * AUTHORIZE_KEYWORD_<type>_<keyword>. saveLimits writes one flag per known keyword, false where
 * that keyword is in the given limit list. The can* methods read these flags back with a default
 * of true, so nothing is restricted until limits are saved for that type. loadDenyList fills type
 * "2" from a bundled JSON resource, while the isNotGuoTong* methods compare the type string
 * directly and never read storage.
 */
package com.alberix.huilaidian.merchant.authorize

import android.content.SharedPreferences
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchJurisdictionBody
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.utils.sharedPreferences
import java.nio.charset.Charset
import okio.buffer
import okio.source

object AuthorizeManager {
    /**
     * saveLimits writes only these keywords; a limit key outside this list is never stored.
     */
    private val keywords = listOf(
        "tradeStatus",
        "refund",
        "modifySettle",
        "modifyCrpPhone",
        "settleCardChange",
        "settleCardChange"
    )

    /**
     * Opened lazily on first use, so the application context from runOnApp must be ready by then.
     */
    private val authorizeSp: SharedPreferences by lazy {
        runOnApp().sharedPreferences(
            "AUTHORIZE_SP"
        )
    }

    private val sharedPrefs: SharedPreferences
        get() = authorizeSp

    private fun buildKey(keyword: String, mrchType: String): String {
        return "AUTHORIZE_KEYWORD_${mrchType}_${keyword}"
    }

    private fun readFlag(keyword: String, mrchType: String, default: Boolean): Boolean {
        return sharedPrefs.getBoolean(buildKey(keyword, mrchType), default)
    }

    fun isAuthorizeEnabled(): Boolean = true

    fun isAuthorizeAvailable(): Boolean = true

    fun canModifyCrpPhone(mrchType: String): Boolean {
        return readFlag("modifyCrpPhone", mrchType, true)
    }

    fun canChangeSettleCard(mrchType: String): Boolean {
        return readFlag("settleCardChange", mrchType, true)
    }

    fun canModifySettle(mrchType: String): Boolean {
        return readFlag("modifySettle", mrchType, true)
    }

    fun canQueryTradeStatus(mrchType: String): Boolean {
        return readFlag("tradeStatus", mrchType, true)
    }

    fun canRefund(mrchType: String): Boolean {
        return readFlag("refund", mrchType, true)
    }

    /**
     * Each of these three returns false only for type "2" and true for any other string, such as
     * "1".
     */
    fun isNotGuoTongCheck(mrchType: String): Boolean = mrchType != "2"

    fun isNotGuoTongType(mrchType: String): Boolean = mrchType != "2"

    fun isNotGuoTongVisible(mrchType: String): Boolean = mrchType != "2"

    fun canChangeSettleCardByType(mrchType: String): Boolean {
        return readFlag("settleCardChange", mrchType, true)
    }

    // Reads the bundled deny list and stores it as the limits of merchant type "2"
    fun loadDenyList() {
        val inputStream = runOnApp().resources.openRawResource(R.raw.guotong_mrch_limit)
        val source = inputStream.source()
        val bufferedSource = source.buffer()
        // Reads the whole resource and decodes it with the platform default charset.
        val jsonString = bufferedSource.readString(Charset.defaultCharset())
        source.close()
        bufferedSource.close()
        val bean = Gson().fromJson(jsonString, MrchJurisdictionBody::class.java)
        // A missing denyList becomes an empty list, which stores true for every keyword of type
        // "2".
        saveLimits("2", bean.denyList.orEmpty())
    }

    fun saveLimits(mrchType: String, limitKeys: List<String>) {
        val editor = sharedPrefs.edit()
        keywords.forEach {
            // For example, limits ["refund"] for type "2" store AUTHORIZE_KEYWORD_2_refund as
            // false and the other keywords as true.
            editor.putBoolean(buildKey(it, mrchType), !limitKeys.contains(it))
        }
        // apply writes to disk in the background, but the new values are visible at once to reads
        // through this SharedPreferences instance.
        editor.apply()
    }
}
