/*
 * Drives the merchant app shell under Robolectric against the server behind BackendRule. It covers
 * the privacy agreement and SDK start, the guide pages, the startup advert, the bottom tabs, the
 * notification tip bar, an expired login and the system permission page. Each test launches the
 * app through shared helpers, acts on views found by id or by shown text, and calls idle after
 * each action. It then checks the navigation destination, the requests the server store recorded,
 * or Robolectric shadows. Several tests launch the app a second time within one test to check what
 * persists from one start to the next.
 */
package com.alberix.huilaidian.merchant

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragment
import com.alberix.huilaidian.merchant.fragments.msg.MsgCenterFragment
import com.alberix.huilaidian.merchant.utils.mmkv
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Clicks the radio button with this id, then idles so the tab's fragment is in place before
     * the caller reads currentFragment or the back stack.
     */
    private fun ContainerActivity.tab(id: Int) {
        findViewById<RadioButton>(id).performClick()
        idle(100)
    }

    /**
     * Every request recorded on adsCenter/adsList whose reqDetail has adsPattern equal to pattern,
     * kept in received order. A request without adsPattern yields null through the safe call, so
     * it never matches.
     */
    private fun adsRequests(pattern: String) = backend.server.store().received()
        .filter { it.path == "adsCenter/adsList" && it.reqDetail.get("adsPattern")?.asString == pattern }

    /**
     * Before consent, the JPush registration id is empty and no uni-app SDK exists. Tapping agree
     * in the only shown dialog starts both. A second launch then goes straight to login with no
     * dialog, so the consent is remembered.
     */
    @Test
    fun agreeingStartsTheSdksOnceAndForAll() {
        val app = launchToLogin()
        // The agreement text must already have been requested from the server by the time the app
        // reaches login.
        assertNotNull(backend.lastRequest("agreement/info"))
        assertEquals("", JPushInterface.getRegistrationID(app))
        assertNull(runOnApp().uniAppSdk)

        // single() fails the test if any other dialog is shown alongside the agreement.
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "同意")
        assertTrue(JPushInterface.getRegistrationID(app).isNotEmpty())
        assertNotNull(runOnApp().uniAppSdk)

        val again = launchApp()
        assertEquals(R.id.loginFragment, again.navController.currentDestination?.id)
        assertTrue(shownDialogs(again.supportFragmentManager).isEmpty())
    }

    /**
     * The guide pager holds 5 pages. Jumping to index 4 and tapping its button leads to login, and
     * a later launch opens login directly.
     */
    @Test
    fun guideEndsWithItsLastPageAndIsNotShownAgain() {
        val app = launchApp()
        val pager = app.currentFragment!!.requireView().findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.itemCount)
        // Passing false skips the scroll animation, so the last page is current without waiting
        // for animation frames.
        pager.setCurrentItem(4, false)
        idle(100)
        tapText(pager, "立即体验")
        assertEquals(R.id.loginFragment, app.navController.currentDestination?.id)

        assertEquals(R.id.loginFragment, launchApp().navController.currentDestination?.id)
    }

    @Test
    fun startupAdvertShowsAtTheNextStartAndOpensItsLink() {
        launchLoggedIn()
        // Logging in triggers the advert request, and the advert is cached in MMKV under
        // appOpenAds. This wait makes sure the cache exists before the second start reads it.
        waitFor { mmkv()?.getString("appOpenAds", null) != null }
        // The latest adsList request with adsPattern 3 must carry adsPosition 1.
        assertEquals("1", adsRequests("3").last().reqDetail.get("adsPosition").asString)

        runOnApp().hasShowStartupAd = false // the next start is a new process
        // With the cached advert, this launch lands on startupAdFragment. Tapping its image opens
        // webViewFragment with the advert's url taken from the server data.
        val app = launchApp()
        assertEquals(R.id.startupAdFragment, app.navController.currentDestination?.id)
        app.currentFragment!!.requireView().findViewById<View>(R.id.imageView).performClick()
        idle()
        assertEquals(R.id.webViewFragment, app.navController.currentDestination?.id)
        assertEquals("https://help.example/ads/opening", app.currentFragment!!.requireArguments().getString("url"))
    }

    @Test
    fun bottomTabsSwitchBetweenHomeMessagesAndMe() {
        val app = launchLoggedIn()
        // The bottom menu bar must be hidden on a page pushed from the Me tab and shown again
        // after back.
        val menus = app.findViewById<View>(R.id.layoutMenus)
        app.tab(R.id.menuMsg)
        assertTrue(app.currentFragment is MsgCenterFragment)
        // The messages tab is a nested graph, so the destination's parent, not the destination
        // itself, is msg_center_graph.
        assertEquals(R.id.msg_center_graph, app.navController.currentDestination?.parent?.id)
        // Opening the tab must load the message list from the server.
        waitFor { backend.lastRequest("msgCenter/msgList") != null }

        app.tab(R.id.menuMe)
        assertTrue(app.currentFragment is MainMeFragment)
        assertEquals(View.VISIBLE, menus.visibility)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemVoiceAndMessage).performClick()
        idle(100)
        assertEquals(View.GONE, menus.visibility)
        app.onBackPressed()
        idle(100)
        assertEquals(View.VISIBLE, menus.visibility)

        app.tab(R.id.menuHome)
        assertTrue(app.currentFragment is MainHomeFragment)
    }

    @Test
    fun tabTapsAddNoBackStackEntriesAndBackOnMessagesLeavesTheApp() {
        val app = launchLoggedIn()
        val entries = app.navController.currentBackStack.value.size
        repeat(2) { listOf(R.id.menuMe, R.id.menuMsg, R.id.menuHome).forEach { app.tab(it) } }
        assertEquals(entries, app.navController.currentBackStack.value.size)
        app.tab(R.id.menuMe)
        app.tab(R.id.menuMsg)
        app.onBackPressedDispatcher.onBackPressed()
        idle(100)
        assertTrue(app.currentFragment is MsgCenterFragment)
        // generateSequence calls nextStartedActivity until it returns null, draining the queue.
        // last() is therefore the most recent start, and it throws if nothing was started.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.last().hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun notificationsOffShowTheTipBarUntilNeglected() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val app = launchLoggedIn()
        val tips = app.findViewById<View>(R.id.flow_tips)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(app.getString(R.string.flow_notice_text), app.findViewById<TextView>(R.id.tvMsg).text.toString())

        app.findViewById<View>(R.id.lineFlowTip).performClick()
        idle(100)
        assertEquals(R.id.voiceAndMessageSettingsFragment, app.navController.currentDestination?.id)
        app.onBackPressed()
        idle(100)
        assertEquals(View.VISIBLE, tips.visibility)

        app.findViewById<View>(R.id.tv_neglect).performClick()
        assertEquals(View.GONE, tips.visibility)
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Every registered network callback is told a network was lost. The check that follows
        // shows that a dismissed bar stays gone.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        idle()
        assertEquals(View.GONE, tips.visibility)
    }

    @Test
    fun expiredSessionLeadsBackToLogin() {
        val app = launchLoggedIn()
        backend.server.store().expireToken(getAppUserInfo()!!.tokenId)
        app.tab(R.id.menuMsg)
        // Other dialogs may be shown too, so the expiry dialog is picked out by its button text.
        // waitFor is used because the dialog only appears after the request is answered.
        waitFor { shownDialogs(app.supportFragmentManager).any { "重新登录" in texts(it.requireView()) } }
        val dialog = shownDialogs(app.supportFragmentManager).first { "重新登录" in texts(it.requireView()) }
        assertTrue("登录已失效，请重新登录" in texts(dialog.requireView()))
        assertFalse(getAppUserInfo()!!.isCheckedIn)

        tapText(dialog.requireView(), "重新登录")
        idle(100)
        assertEquals(R.id.loginFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun expiredSessionOnAMiniProgramsNativePageLeadsToLoginAndThenHome() {
        val app = launchLoggedIn()
        // the home page's own requests are answered first: the page's request is the one that meets the expired login
        backend.waitQuiet()
        backend.server.store().expireToken(getAppUserInfo()!!.tokenId)
        // The mini-program's native page runs in its own activity, so its dialog is looked up on
        // that activity's fragment manager rather than the app's.
        val page = openNativePage("d0-auto-pick-config", """{"mrchNo":"M100000001"}""")
        waitFor { shownDialogs(page.supportFragmentManager).any { "重新登录" in texts(it.requireView()) } }
        tapText(shownDialogs(page.supportFragmentManager).first { "重新登录" in texts(it.requireView()) }.requireView(), "重新登录")
        // Tapping the login button finishes the native page. The intent it started is then handed
        // on to the app's window.
        assertTrue(page.isFinishing)
        // the app's window (singleTask) gets the page's intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app, shadowOf(page).nextStartedActivity)
        idle(100)
        assertEquals(R.id.loginFragment, app.navController.currentDestination?.id)
        val login = app.currentFragment!!.requireView()
        // After a fresh login the app must reach nav_home_flag with the user checked in again.
        login.type(R.id.etUserName, "13800138000")
        login.type(R.id.etPassword, "Abc123456")
        login.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        assertTrue(getAppUserInfo()!!.isCheckedIn)
    }

    @Test
    fun systemPermissionPageShowsTheGrantsAndOpensTheAppSettings() {
        val app = launchLoggedIn()
        app.tab(R.id.menuMe)
        app.currentFragment!!.requireView().findViewById<View>(R.id.itemSettings).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_privacy_manager).performClick()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_system_auth).performClick()
        idle(100)
        assertEquals(R.id.systemAuthFragment, app.navController.currentDestination?.id)
        val screen = app.currentFragment!!.requireView()
        // texts(...).last() takes each row's last text, which these checks use as the row's status
        // label.
        assertEquals(listOf("去设置", "去设置"), listOf(R.id.item_storage, R.id.item_camera).map { texts(screen.findViewById(it)).last() })

        screen.findViewById<View>(R.id.item_camera).performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // The page is left and opened again, so the camera status is read anew after the grant.
        app.onBackPressed()
        idle(100)
        app.currentFragment!!.requireView().findViewById<View>(R.id.item_system_auth).performClick()
        idle(100)
        assertEquals("已开启", texts(app.currentFragment!!.requireView().findViewById(R.id.item_camera)).last())
    }
}
