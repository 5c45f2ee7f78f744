/*
 * Helpers for the merchant screens. They pick merchants needing a limit raise (needSupplement "1")
 * out of a MrchListBody, check license and phone strings, format card numbers, parse URL query
 * strings and run a countdown in a fragment's lifecycle. The merchant getters return index-to-item
 * pairs so callers can find the item in the original list. uRLRequest relies on truncateUrlPage to
 * cut out the query part first.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.MrchListBody
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Null, empty or unparseable text gives 0.0 instead of throwing.
 */
val String?.Double : Double
    get() = try {
        if (this.isNullOrEmpty()) 0.0 else this.toDouble()
    } catch (ex: Exception) {
        0.0
    }
//获取第一个提升限额商户
fun MrchListBody.getFirstLimitMrch() =
    this.mrchInfoList?.withIndex()?.find { it.value.needSupplement == "1" }
        ?.let { it.index to it.value }

/**
 * Searches from the end (findLast), so the pair holds the last entry needing a limit raise whose
 * mrchStatus is not "5", or null.
 */
fun MrchListBody.getFirstUnFailLimitMrch() =
    this.mrchInfoList?.withIndex()?.findLast { it.value.needSupplement == "1" && it.value.mrchStatus!="5" }
        ?.let { it.index to it.value }

/**
 * Also searches from the end, keeping only entries whose mrchStatus is "5".
 */
fun MrchListBody.getFirstFailLimitMrch() =
    this.mrchInfoList?.withIndex()?.findLast { it.value.needSupplement == "1" && it.value.mrchStatus=="5" }
        ?.let { it.index to it.value }


//获取提升限额商户数量
val MrchListBody.limitMrchCount: Int
    get() = this.mrchInfoList?.filter { it.needSupplement == "1" }?.size ?: 0
//获取提升限额商户列表
val MrchListBody.limitMrchList: List<MrchInfo>?
    get() = this.mrchInfoList?.filter { it.needSupplement == "1" }

//最晚过期时间提升限额商户
val MrchListBody.maxTimeLimitMrch
    get() = this.mrchInfoList?.let {
        // Stays null when no entry qualifies, and the whole getter is null when the list is null.
        var mrchInfo: Pair<Int, MrchInfo>? = null
        // The early start date lets the first dated entry win, and strict > means ties keep the
        // earlier index.
        val toCal = Calendar.getInstance().apply {
            set(1900, 0, 1) //很早的时间
        }
        it.forEachIndexed { index, info ->
            info.mercLimitTime?.toCalendar("yyyy-MM-dd")?.also { limitTime ->
                if (info.needSupplement == "1" && limitTime > toCal) {
                    mrchInfo = index to info
                    toCal.timeInMillis=limitTime.timeInMillis
                }
            }
        }
        mrchInfo
    }

//最早过期时间提升限额商户
val MrchListBody.minTimeLimitMrch
    get() = this.mrchInfoList?.let {
//        需要提升限额&&有过期时间
        it.filter { info -> info.needSupplement == "1" && !info.mercLimitTime.isNullOrEmpty() }
            .minByOrNull {
                // Dates compare as strings, which sorts yyyy-MM-dd text by date. With no match the
                // pair becomes -1 to null.
                return@minByOrNull it.mercLimitTime ?: ""
            }.let {
                (this.mrchInfoList?.indexOf(it) ?: -1) to it
            }
    }

//最早过期时间的提升限额商户
val MrchListBody.minTimeExpiredMrch
    get() = this.mrchInfoList?.let {
//        需要提升限额&&有过期时间&&已过期
        it.sortedBy { info -> info.mercLimitTime }.filter { info ->
            info.mercLimitTime?.toCalendar("yyyy-MM-dd")?.let { limitTime ->
                info.needSupplement == "1" && limitTime < Calendar.getInstance()
            } ?: false
        }.firstOrNull().let {
            (this.mrchInfoList?.indexOf(it) ?: -1) to it
        }
    }

/**
 * Length 15 is accepted with no content check, and length 18 goes through the checksum in
 * isLicense18. Any other length, including empty, gives false.
 */
fun isLicense(license: String) = when (license.length) {
    0 -> false
    15 -> true
    18 -> isLicense18(license)
    else -> false
}

fun isLicense18(license: String): Boolean {
    if (license.isEmpty()) {
        return false
    }
    // Uppercasing lets lowercase input pass the regex and the base lookups below.
    val license18: String = license.uppercase(Locale.getDefault())
    if (license18.length != 18) return false
    try {
        val mat = Regex("^([123456789ABCDEFGY]{1})([1239]{1})([0-9]{6})([0-9ABCDEFGHIJKLMNOPQRSTUVWXYZ]{9})([0-9ABCDEFGHJKLMNPQRTUWXY])\$")
        if (!mat.matches(license18)) {
            return false
        }
        val base = "0123456789ABCDEFGHJKLMNPQRTUWXY"
        val wi = intArrayOf(1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28)
//        前17位与校验位
        val ai = arrayOf(license18.substring(0, license18.length - 1), license18.substring(license18.length - 1, license18.length))
        // Each of the first 17 characters adds its position in base times the matching weight, and
        // the sum mod 31 picks the expected last character.
        var sum = 0
        for (i in 0..16) {
            sum += base.indexOf(ai[0][i]) * wi[i]
        }
        val c18 = sum % 31
        val m18 = 31 - c18

        // A remainder of 0 gives m18 = 31, which maps to base[0], so a sum of 62 expects '0'.
        val check = if (m18 == 31) base[0] else base[m18]
        return check == ai[1][0]
    } catch (ex: Exception) {
        ex.printStackTrace()
        return false
    }

}

/**
 * A non-empty pattern stored under "PHONE_FORMAT" replaces the built-in one, and the whole phone
 * string must match.
 */
fun BaseFragment.isMobile(phone: String): Boolean = mmkv()?.getString("PHONE_FORMAT", null).let {
    phone.matches(it?.takeIf { !it.isNullOrEmpty() } ?: "^(((\\+\\d{2}-)?0\\d{2,3}-\\d{7,8})|((\\+\\d{2}-)?(\\d{2,3}-)?([1][3,4,5,6,7,8,9][0-9]\\d{8})))$")
}

/**
 * Builds a new Regex on every call and needs a full match.
 */
fun String.matches(regexp: String): Boolean {
    return Regex(regexp).matches(this)
}

fun showCardNoWithSpace(cardNo: String): String {
    var showCardNo = ""
    // "123456789" gives "1234  5678  9", while a length of 8 leaves two trailing spaces.
    for (i in 1..cardNo.length / 4) {
        val showCardNo1 = cardNo.substring((i - 1) * 4, i * 4) + "  "
        showCardNo += showCardNo1
    }
    val showCardNo2 = cardNo.substring(cardNo.length / 4 * 4, cardNo.length)
    showCardNo += showCardNo2
    return showCardNo
}

/**
 * 获取跳转页面的参数
 *
 * @param url 跳转页面的URL
 * @return 返回参数
 */
fun uRLRequest(url: String?): Map<String, String> {
    val mapRequest = HashMap<String, String>()
    val strURL = truncateUrlPage(url ?: "")
    var arrSplit: List<String>? = null

    if (strURL != null) {
        val arrStrings = strURL.split("[&]".toRegex())
        for (strSplit in arrStrings) {
            // Only the first two pieces are used, so "a=b=c" maps a to b, and a repeated key keeps
            // its last value.
            arrSplit = strSplit.split("[=]".toRegex())
            //解析出键值
            if (arrSplit.size > 1) {
                //正确解析
                mapRequest.put(arrSplit[0], arrSplit[1])

            } else {
                // Skips empty segments, such as those from "&&".
                if (arrSplit[0] != "")
                //只有参数没有值，值记为空串
                    mapRequest.put(arrSplit[0], "")
            }
        }
    }
    return mapRequest
}

/**
 * 去掉URL中的路径，留下请求参数部分
 * @param strURL URL地址
 * @return URL请求参数部分
 */
private fun truncateUrlPage(strURL: String): String? {
    var strAllParam: String? = null
    var arrSplit: List<String>? = null
    var l = 0
    var r = strURL.length - 1
    var detect = 0
    // Trims characters with code <= ' ' from both ends, first moving l forward and then moving r
    // back.
    while (l <= r) {
        if (detect == 0) {
            if (strURL[l].code <= ' '.code) {
                l++
            } else {
                detect = 1
            }
        } else {
            if (strURL[r].code <= ' '.code) {
                r--
            } else {
                break
            }
        }
    }
    val strURL1 = strURL.subSequence(l, r + 1)

    // With several '?', only the text between the first and second is returned. No '?', or a
    // length of 1 or less, gives null, and then uRLRequest returns an empty map.
    arrSplit = strURL1.split("[?]".toRegex())
    if (strURL1.length > 1) {
        if (arrSplit.size > 1) {
            if (arrSplit[1] != null) {
                strAllParam = arrSplit[1]
            }
        }
    }

    return strAllParam
}

/**
 * 用回调的方式来实现倒计时， 手动传入倒计时的时长获取倒计时 结束的监听事件
 *
 * @param count：倒计时时间,默认为60秒
 * @param processListener：倒计时每秒回调剩余次数
 * @param finishedListener：倒计时结束
 *
 */

fun BaseFragment.timeDown(
    count: Int = 60,
    processListener: (time: Int) -> Unit,
    finishedListener: () -> Unit
) {
    // If the lifecycle ends, the loop is cancelled and finishedListener never runs. A count of 3
    // reports 3, 2 and 1 one second apart, then finishes, while a count of 0 or less finishes at
    // once.
    lifecycleScope.launch {
        var time = count
        while (time > 0) {
            XLog.d("timeDown 倒计时次数$time")
            processListener.invoke(time)
            delay(1000L)
            time--
        }
        finishedListener.invoke()
    }
}

/** Stores the value (as JSON) for the current user only, under "<usrNo>&key". */
fun SharedPreferences.Editor.putUserAttachAttributes(key: String, value: Any?): SharedPreferences.Editor =
    putObject("${getAppUserInfoOrEmpty().usrNo}&$key", value)
