/*
 * Converts text that may contain decimal amounts into an ordered list of raw audio clips and plays
 * them one after another. play() stores the text under a random id and queues it for a conversion
 * thread. That thread splits the text around numbers: text pieces are looked up in the voices
 * table, and numbers go through digitVoices and intVoice into spoken Chinese digits and units.
 * Each finished list is handed to voicePlay, which queues it for a second thread that loads the
 * clips into a SoundPool and plays them in order. A worker thread is started only when none is
 * alive, and each worker drains its queue, clearing its thread field under the object lock when
 * the queue is empty.
 */
package net.welvenia.android.voiceplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import kotlin.concurrent.thread

/**
 * 文本转语音插件，
 * 支持含有数字的文本转语音，
 * 如：1.10 -> 一点一零
 *
 */
object VoicePlayer {
    /**
     * Matches digits optionally followed by a dot and more digits, so "支付宝收款12.50元" yields
     * "12.50"; group 1 is the whole match.
     */
    private val AMOUNT_PATTERN = Pattern.compile("(\\d+(\\.\\d+)?)")
    /**
     * Pause in milliseconds after starting any clip that has no entry in voiceDuration, such as
     * the digits and unit words.
     */
    private const val defDuration = 400L
    private var textTask: Thread? = null
    private var voiceTask: Thread? = null
    private var mListener: OnVoicePlayListener? = null
    /**
     * Pairs of text id and input text waiting for conversion; adds and pops both happen under the
     * object lock.
     */
    private val textQueue = LinkedList<Pair<String, String>>()
    /**
     * Pairs of text id and ordered clip resource ids waiting for playback.
     */
    private val voiceQueue = LinkedList<Pair<String, List<Int>>>()
    /**
     * Text pieces are matched whole and exactly, so a piece that is not a key produces no clip;
     * two keys share one clip, and appendVoice can add or replace entries.
     */
    private val voices = mutableMapOf(
        "0" to R.raw.tts_0,
        "1" to R.raw.tts_1,
        "2" to R.raw.tts_2,
        "3" to R.raw.tts_3,
        "4" to R.raw.tts_4,
        "5" to R.raw.tts_5,
        "6" to R.raw.tts_6,
        "7" to R.raw.tts_7,
        "8" to R.raw.tts_8,
        "9" to R.raw.tts_9,
        "支付宝收款" to R.raw.tts_alipay,
        "银行卡收款" to R.raw.tts_bank,
        "银联二维码收款" to R.raw.tts_bankcode,
        "云闪付收款" to R.raw.tts_bankcode,
        "微信收款" to R.raw.tts_wechat,
        "钱到啦收款" to R.raw.tts_pre,
        "顾客取消付款" to R.raw.tts_cancel_pay,
        "收款" to R.raw.tts_receive,
        "现金记账" to R.raw.tts_cash,
        "慧徕店收款" to R.raw.tts_hld_pay,
        "点" to R.raw.tts_dot,
        "百" to R.raw.tts_hundred,
        "十" to R.raw.tts_ten,
        "亿" to R.raw.tts_ten_million,
        "万" to R.raw.tts_ten_thousand,
        "千" to R.raw.tts_thousand,
        "元" to R.raw.tts_yuan,
    )

    /**
     * How long playback sleeps after starting each clip, keyed by resource id, in milliseconds.
     */
    private val voiceDuration = mutableMapOf(
        R.raw.tts_alipay to 1400L,
        R.raw.tts_bank to 1400L,
        R.raw.tts_bankcode to 1800L,
        R.raw.tts_wechat to 1200L,
        R.raw.tts_pre to 1800L,
        R.raw.tts_cancel_pay to 1700L,
        R.raw.tts_receive to 1000L,
        R.raw.tts_hld_pay to 1600L,
        R.raw.tts_cash to 1000L
    )
    /**
     * Ids map to their original texts only weakly; if the map is collected, getTextById finds
     * nothing and the next generalTextId call starts a new map.
     */
    private var weakReference = WeakReference(mutableMapOf<String, String>())

    /**
     * 数字转语音地址
     * @param voiceTxt String
     * @param list MutableList<Int>
     */
    private fun addVoice(list: MutableList<Int>, voiceTxt: String) {
        // Text without a matching key is silently skipped.
        voices[voiceTxt]?.apply {
            list.add(this)
        }
    }

    /**
     * A number is looked up by its decimal string, so only 0 to 9 reach a clip.
     */
    private fun addVoice(list: MutableList<Int>, voiceNum: Int?) {
        voiceNum?.run {
            addVoice(list, "$this")
        }
    }

    /**
     * 分割数字语音生成
     * @param digits String
     * @return MutableList<Int>
     */
    internal fun digitVoices(digits: String): MutableList<Int> {
        // Reads the integer part, then "点" and at most two fractional digits, unless the first two
        // are both '0'. "12.50" gives 十 2 点 5 0; "3.00" gives only 3; "3.0" still gives 3 点 0.
        val voices = mutableListOf<Int>()
        // A failed parse, such as an integer part too large for Int, is swallowed, and the list
        // built so far is returned.
        try {
            val split = digits.split(".")
            val intVal = split[0].toInt()
            val floatVal = split.getOrNull(1)?.toCharArray()
            voices.addAll(intVoice(intVal))
            val subDot0 = floatVal?.getOrNull(0)
            val subDot1 = floatVal?.getOrNull(1)
            if (floatVal != null && !(subDot0 == '0' && subDot1 == '0')) {
                addVoice(voices, "点")
                if (subDot0 != null) {
                    addVoice(voices, subDot0.toString().toInt())
                }
                if (subDot1 != null) {
                    addVoice(voices, subDot1.toString().toInt())
                }
            }
        } catch (ignore: Exception) {
        }
        return voices
    }

    /**
     * 查找数字
     * @param text String
     * @return MutableList<DigitInfo>
     */
    internal fun findDigits(text: String): MutableList<DigitInfo> {
        // Collects each match's start offset, end offset and text, in order of appearance.
        val digits = mutableListOf<DigitInfo>()
        val matcher = AMOUNT_PATTERN.matcher(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val group = matcher.group(1)
            digits.add(DigitInfo(start, end, group))
        }
        return digits
    }

    /**
     * 生成文本对应的ID
     * @param inputText String
     * @return String
     */
    private fun generalTextId(inputText: String): String {
        // The id is random, so the same text played twice gets two ids.
        val uuid = UUID.randomUUID().toString()
        var map = weakReference.get()
        if (map == null) {
            map = mutableMapOf()
            weakReference = WeakReference(map)
        }
        map[uuid] = inputText
        return uuid
    }

    /**
     * 数字转语音队列
     * @param value Int
     * @return MutableList<Int>
     */
    private fun intVoice(value: Int): MutableList<Int> {
        // Builds the Chinese reading recursively by splitting off the highest unit; values below 0
        // match no branch and give an empty list.
        val voices = mutableListOf<Int>()
        if (value in 0..9) {
            addVoice(voices, value)
        } else if (value in 10..99) {
            // From 10 to 99 a leading one is not spoken, so 12 reads as 十二.
            val v1 = value / 10
            val v2 = value % 10
            if (v1 > 1) {
                addVoice(voices, v1)
            }
            addVoice(voices, "十")
            if (v2 > 0) {
                addVoice(voices, v2)
            }
        } else if (value in 100..999) {
            val v1 = value / 100
            val v2 = value % 100
            addVoice(voices, v1)
            addVoice(voices, "百")
            if (v2 == 0) {
                return voices
            }
            // A remainder below 10 leaves the tens place empty, so 105 reads 一百零五; for 110 the
            // remainder 10 gets an explicit 一, giving 一百一十.
            if (v2 * 10 < 100) {
                addVoice(voices, 0)
            }
            if (v2 > 0) {
                if (v2 in 10..19) addVoice(voices, 1)
                voices.addAll(intVoice(v2))
            }
        } else if (value in 1000..9999) {
            val v1 = value / 1000
            val v2 = value % 1000
            addVoice(voices, v1)
            addVoice(voices, "千")
            if (v2 == 0) {
                return voices
            }
            // A remainder below 100 means the hundreds place is empty and needs 零.
            if (v2 * 10 < 1000) {
                addVoice(voices, 0)
            }
            if (v2 > 0) {
                if (v2 in 10..19) addVoice(voices, 1)
                voices.addAll(intVoice(v2))
            }
        } else if (value in 10000..99999999) {
            val v1 = value / 10000
            val v2 = value % 10000
            voices.addAll(intVoice(v1))
            addVoice(voices, "万")
            if (v2 == 0) {
                return voices
            }
            if (v2 * 10 < 10000) {
                addVoice(voices, 0)
            }
            if (v2 > 0) {
                if (v2 in 10..19) addVoice(voices, 1)
                voices.addAll(intVoice(v2))
            }
        } else if (value in 100000000..Int.MAX_VALUE) {
            val v1 = value / 100000000
            val v2 = value % 100000000
            voices.addAll(intVoice(v1))
            addVoice(voices, "亿")
            if (v2 == 0) {
                return voices
            }
            if (v2 * 10 < 100000000) {
                addVoice(voices, 0)
            }
            if (v2 > 0) {
                // The extra check covers a remainder whose ten-thousands part is 10 to 19:
                // 100150000 reads 一亿零一十五万.
                if (v2 in 10..19 || v2 / 10000 in 10..19) addVoice(voices, 1)
                voices.addAll(intVoice(v2))
            }
        }
        return voices
    }

    /**
     * 文本转语音队列
     * @param id String
     * @param text String
     * @param onSuccess 转换完成回调
     */
    @Synchronized
    private fun text2Voice(
        id: String,
        text: String,
        onSuccess: (id: String, text: String, voices: MutableList<Int>) -> Unit = { _, _, _ ->
        }
    ) {
        // 1 加入队列
        textQueue.add(Pair(id, text))
        // A running worker will pick up the item just queued, so no second thread is started.
        if (textTask != null && textTask!!.isAlive) {
            return
        }

        // 1.2 队列中的任务执行完自行销毁
        textTask = thread {
            // Checks the queue before the loop pops from it.
            if (textQueue.size <= 0) {
                return@thread
            }
            do {

                // 取第一个语音文本
                val tts = synchronized(this@VoicePlayer) { textQueue.pop() }
                val textId = tts.first
                val input = tts.second
                mListener?.onTextToVoiceStart(textId)
                val voices = mutableListOf<Int>()
                val digits = findDigits(input)
                if (digits.isEmpty()) {
                    // 1 全部为文本的部分
                    addVoice(voices, input)
                } else {
                    // 2 含有数字的，数字部分和文本部分拼接的部分
                    // 2.1 文本部分
                    var digitStart = 0
                    // For "支付宝收款12.50元" the single match spans 5 to 10: the prefix "支付宝收款" is
                    // added, then the number, then the remaining "元" because it is the last match.
                    digits.forEachIndexed { index, digitInfo ->
                        val start = digitInfo.start
                        if (start > digitStart) {
                            // 2.1 非数字部分
                            val substring = input.substring(digitStart, start)
                            addVoice(voices, substring)
                        }
                        digitStart = digitInfo.end
                        // 2.2 数字部分
                        val intVoice = digitVoices(digitInfo.text ?: "")
                        voices.addAll(intVoice)
                        // 2.3 最后一部分
                        if (index == digits.size - 1) {
                            addVoice(voices, input.substring(digitStart))
                        }
                    }
                }

                // A non-empty queue here keeps the loop going; an empty one is checked again after the callbacks.
                val remain = textQueue.size
                // 2.1 加入播放队列
                mListener?.onTextToVoiceCompleted(textId, voices)
                // Each item handled by this thread goes to the onSuccess of the call that started
                // it.
                onSuccess.invoke(textId, input, voices)
            } while (remain > 0 || synchronized(this@VoicePlayer) { textQueue.isNotEmpty().also { if (!it) textTask = null } })
        }
    }

    /**
     * 播放队列
     */
    @Synchronized
    internal fun voicePlay(context: Context, inputId: String, inputVoices: List<Int>) {
        // 空语音不入队，SoundPool 不接受 0 个流
        if (inputVoices.isEmpty()) return
        // 1 加入队列
        voiceQueue.add(Pair(inputId, inputVoices))
        // As with text2Voice, a live worker drains the newly added item itself.
        val isAlive = voiceTask?.isAlive
        if (isAlive != null && isAlive) {
            return
        }

        // 1.2 队列中的任务执行完自行销毁
        voiceTask = thread {

            // The loop needs no emptiness check on entry because an item was just added under the
            // lock.
            do {
                val first = synchronized(this@VoicePlayer) { voiceQueue.pop() }
                val voiceId = first.first
                val voices = first.second

                // 检查加载音频到音频池
                val builder = SoundPool.Builder()
                // Allows one stream per clip; an empty list never gets this far.
                builder.setMaxStreams(voices.size)
                val audioAttrs = AudioAttributes.Builder()
                audioAttrs.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                builder.setAudioAttributes(audioAttrs.build())
                val pool = builder.build()
                // await below returns only after every clip has reported a successful load.
                val latch = CountDownLatch(voices.size)
                pool.setOnLoadCompleteListener { pool, sampleId, status ->
                    if (status == 0) {
                        latch.countDown()
                        print("**" + latch.count)
                    }
                }
                // load returns sample ids in clip order; durations are keyed by sample id but
                // looked up by resource id.
                val voicesResIds = mutableListOf<Int>()
                val voiceDurations = mutableMapOf<Int, Long>()
                voices.forEach {
                    val loadResId = pool.load(context, it, 1)
                    voicesResIds.add(loadResId)
                    voiceDurations[loadResId] = voiceDuration[it] ?: defDuration
                }
                latch.await()

                // 播放语音队列
                mListener?.onVoicePlayStart(voiceId)
                // play returns at once, so the sleep is what spaces the clips: 微信收款 holds 1200 ms,
                // each digit 400 ms.
                voicesResIds.forEach {
                    // 播放
                    pool.play(it, 1f, 1f, 1, 0, 1f)
                    Thread.sleep(voiceDurations[it] ?: defDuration)
                }
                // Each queued item gets its own pool, released after its last clip.
                pool.release()
                mListener?.onVoicePlayEnd(voiceId)
            } while (synchronized(this@VoicePlayer) { voiceQueue.isNotEmpty().also { if (!it) voiceTask = null } })
            // Runs after the loop exits, once voiceTask has been cleared.
            mListener?.onAllVoiceCompleted()
        }
    }

    /**
     * 文本转语音并且播放
     * @param context Context
     * @param inputText String
     * @return String 文本ID
     */
    fun play(context: Context, inputText: String): String {
        // The id is returned at once; conversion and playback happen later on the worker threads.
        val textId = generalTextId(inputText)
        // Only the application context is referenced, and only weakly; if it is gone when
        // conversion finishes, nothing is played.
        val weakReference = WeakReference(context.applicationContext)
        text2Voice(textId, inputText) { id, _, voices ->
            weakReference.get()?.apply {
                voicePlay(this, id, voices)
            }
        }
        return textId
    }

    /**
     * 打印音频时长信息
     * @param context Context
     */
    fun printlnDuration(context: Context) {
        // Prints each key with the duration MediaPlayer reports in milliseconds; keys sharing a
        // clip print the same value.
        voices.entries.forEach {
            val create = MediaPlayer.create(context, it.value)
            val audioAttrs = AudioAttributes.Builder()
            audioAttrs.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            create.setAudioAttributes(audioAttrs.build())
            println("text = ${it.key} , duration = ${create.duration}")
            create.release()
        }
    }

    /**
     * 添加自定义字符串
     * @param text String
     * @param rawId Int
     * @param duration Long
     */
    fun appendVoice(text: String, rawId: Int, duration: Long) {
        // The text must match a piece exactly as it appears between numbers in the input; duration
        // is in milliseconds.
        voices[text] = rawId
        voiceDuration[rawId] = duration
    }

    /**
     * 添加语音播放侦听器
     * @param listener OnVoicePlayListener?
     */
    fun setOnVoicePlayListener(listener: OnVoicePlayListener?) {
        // Listener methods are called on the worker threads, not the caller's thread.
        mListener = listener
    }

    /**
     * Gives back the text stored by play for that id, or the empty string once the id map has been
     * collected.
     */
    fun getTextById(id: String): String {
        return weakReference.get()?.get(id) ?: ""
    }
}
