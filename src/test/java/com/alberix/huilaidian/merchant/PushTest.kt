/*
 * Tests push handling: registration upload, spoken payment notices, taps on notifications and the
 * WeChat trade-notify switch. RecordingSoundPool replaces SoundPool through Robolectric's shadow
 * config and records each clip resource the voice player loads. A test turns its expected spoken
 * sequence into raw resource ids and compares the two lists. Pushes are injected with
 * JPushInterface.deliverNotification and deliverNotificationOpened, and the backend rule's store
 * is read to see what the app sent. The clip list and JPushFragment's static field outlive a
 * single test in the JVM, so the @Before step clears both.
 */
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
import org.junit.Assert.assertTrue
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
    /**
     * The resource id is recorded, and the load reported complete, right after the real shadow
     * load returns its sound id, which this method passes back unchanged.
     */
    @Implementation
    public override fun load(context: Context, resId: Int, priority: Int): Int =
        super.load(context, resId, priority).also { loaded.add(resId); notifyResourceLoaded(resId, true) }

    companion object {
        /**
         * Synchronized so that loads can be recorded while the test thread polls and copies the
         * list.
         */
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
    fun loggedInDeviceUploadsItsPushRegistrationId() {
        val app = launchLoggedIn()
        val regId = JPushInterface.getRegistrationID(app)
        waitFor(15000) { backend.lastRequest("modifyRegId") != null }
        assertEquals(regId, backend.lastRequest("modifyRegId")!!.get("regId").asString)
        assertEquals(regId, backend.server.store().userByAccount("13800138000").profile.get("regId").asString)
        assertFalse(JPushInterface.isPushStopped(app))
    }

    @Test
    fun paymentPushIsSpokenUntilTheVoiceSwitchIsOff() {
        val app = launchLoggedIn()
        push(app, "P1", """{"type":"11","needSound":true,"soundValue":"橙宝到账1203.05元"}""")
        // For 1203.05 the clips run: prefix, 1 thousand, 2 hundred, a single 0 for the empty tens,
        // 3, dot, each decimal digit 0 and 5, then yuan. Each name maps to the field tts_<name> of
        // the voice player's R.raw, read by reflection.
        val expected = listOf("hld_pay", "1", "thousand", "2", "hundred", "0", "3", "dot", "0", "5", "yuan")
            .map { VoiceR.raw::class.java.getField("tts_$it").getInt(null) }
        waitFor { RecordingSoundPool.loaded.size >= expected.size }
        assertEquals(expected, RecordingSoundPool.loaded.toList())

        // Me tab, then the voice and message item, then the payment voice toggle inside its form
        // row. The idle steps between the taps let each page show before its view is looked up.
        app.findViewById<RadioButton>(R.id.menuMe).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemVoiceAndMessage).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.toggle_payment_voice_broadcast)
            .findViewById<View>(net.welvenia.android.uikit.R.id.uikit_form_toggle).performClick()
        idle()
        RecordingSoundPool.loaded.clear()
        push(app, "P2", """{"type":"11","needSound":true,"soundValue":"微信收款8元"}""")
        // When no clip should load there is nothing to wait for, so a fixed pause gives the player
        // time before the empty list is asserted.
        Thread.sleep(200)
        assertEquals(emptyList<Int>(), RecordingSoundPool.loaded.toList())
    }

    @Test
    fun aHundredAndTeensAreSpokenWithTheOneBeforeTen() {
        val app = launchLoggedIn()
        push(app, "P3", """{"type":"11","needSound":true,"soundValue":"橙宝到账115元"}""")
        // 115 is read as 1 hundred, 1 ten, 5: the "1" before ten is kept after a hundred.
        val expected = listOf("hld_pay", "1", "hundred", "1", "ten", "5", "yuan").map { VoiceR.raw::class.java.getField("tts_$it").getInt(null) }
        waitFor { expected.last() in RecordingSoundPool.loaded }
        assertEquals(expected, RecordingSoundPool.loaded.toList())
    }

    @Test
    fun tappingAPaymentNotificationRefreshesHomeAndAMessageOneOpensItsDetail() {
        val app = launchLoggedIn()
        val userInfoCalls = { backend.server.store().received().count { it.path == "userInfo" } }
        // Waits past the home page's own first userInfo calls and lets them settle, so the count
        // taken next only grows from the notification tap.
        waitFor { userInfoCalls() > 1 }
        idle(300)
        val before = userInfoCalls()
        JPushInterface.deliverNotificationOpened(app, NotificationMessage("M1", """{"type":"11"}"""))
        waitFor { userInfoCalls() > before }

        JPushInterface.deliverNotificationOpened(app, NotificationMessage("M2",
            """{"type":"21","usrMsgId":"MSG0002","webUrl":"https://help.example/notice/0002"}"""))
        idle(100)
        assertEquals(R.id.msgDetailWebFragment, app.navController.currentDestination?.id)
        assertEquals("https://help.example/notice/0002", app.currentFragment!!.requireArguments().getString("url"))
        waitFor { backend.lastRequest("msgCenter/msgReceipt") != null }
        assertEquals("MSG0002", backend.lastRequest("msgCenter/msgReceipt")!!.get("usrMsgId").asString)
    }

    @Test
    fun weChatTradeNotifyNeedsTheOfficialAccountToSwitchOn() {
        val user = backend.server.store().userByAccount("13800138000")
        // orgNos is set on the stored profile before login, so the voice and message page shows
        // the WeChat push row in its not-on state.
        user.profile.add("orgNos", com.google.gson.JsonParser.parseString("[\"12439\"]"))
        val app = launchLoggedIn()
        app.findViewById<RadioButton>(R.id.menuMe).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemVoiceAndMessage).performClick()
        waitFor { texts(app.currentFragment!!.requireView()).contains("未开启") }
        app.currentFragment!!.requireView().findViewById<View>(R.id.wx_push_item).performClick()
        idle(100)
        assertEquals(R.id.weChatPushNotifySettings, app.navController.currentDestination?.id)
        val screen = app.currentFragment!!.requireView()
        val toggle = screen.findViewById<View>(R.id.wx_push_notify_switch)
            .findViewById<android.widget.CompoundButton>(net.welvenia.android.uikit.R.id.uikit_form_toggle)

        toggle.performClick()
        waitFor { backend.lastRequest("wxTradeNotify/update") != null }
        // The first switch-on is sent with notifyOnOff "1", yet the toggle falls back to off while
        // the profile has no isWxPubBind.
        assertEquals("1", backend.lastRequest("wxTradeNotify/update")!!.get("notifyOnOff").asString)
        waitFor { !toggle.isChecked }

        user.profile.addProperty("isWxPubBind", "1") // the user binds the account in WeChat
        // Once the profile is bound, the same tap keeps the toggle on and shows the group view.
        toggle.performClick()
        waitFor { screen.findViewById<View>(R.id.group).visibility == View.VISIBLE }
        assertTrue(toggle.isChecked)
        assertEquals("1", backend.lastRequest("wxTradeNotify/update")!!.get("notifyOnOff").asString)
    }
}
