package com.alberix.huilaidian.merchant

import android.content.Context
import android.media.SoundPool
import android.view.View
import android.widget.RadioButton
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.alberix.huilaidian.merchant.fragments.JPushFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSoundPool
import java.util.Collections
import net.welvenia.android.voiceplayer.R as VoiceR

/** Records the clips the voice player loads, in order, and reports each as loaded at once. */
@Implements(SoundPool::class)
class RecordingSoundPool : ShadowSoundPool() {
    @Implementation
    public override fun load(context: Context, resId: Int, priority: Int): Int =
        super.load(context, resId, priority).also { loaded.add(resId); notifyResourceLoaded(resId, true) }

    companion object {
        val loaded: MutableList<Int> = Collections.synchronizedList(mutableListOf())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingSoundPool::class])
class PushTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun freshProcess() {
        JPushFragment.weakJpush = null
        RecordingSoundPool.loaded.clear()
    }

    private fun push(app: ContainerActivity, id: String, extras: String) =
        JPushInterface.deliverNotification(app, NotificationMessage(id, extras))

    @Test
    fun paymentPushIsSpokenUntilTheVoiceSwitchIsOff() {
        val app = launchLoggedIn()
        push(app, "P1", """{"type":"11","needSound":true,"soundValue":"橙宝到账1203.05元"}""")
        val expected = listOf("hld_pay", "1", "thousand", "2", "hundred", "0", "3", "dot", "0", "5", "yuan")
            .map { VoiceR.raw::class.java.getField("tts_$it").getInt(null) }
        waitFor { RecordingSoundPool.loaded.size >= expected.size }
        assertEquals(expected, RecordingSoundPool.loaded.toList())

        app.findViewById<RadioButton>(R.id.menuMe).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemVoiceAndMessage).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.toggle_payment_voice_broadcast)
            .findViewById<View>(net.welvenia.android.uikit.R.id.uikit_form_toggle).performClick()
        idle()
        RecordingSoundPool.loaded.clear()
        push(app, "P2", """{"type":"11","needSound":true,"soundValue":"微信收款8元"}""")
        Thread.sleep(200)
        assertEquals(emptyList<Int>(), RecordingSoundPool.loaded.toList())
    }
}
