/*
 * Robolectric tests for the home widgets of the boss account, the screenshot share page, the
 * forced password change after login, and the daily limit on home dialog adverts. Each test
 * launches the app against the rule's backend and reads server state through store, which exposes
 * the received requests and user records. The advert test empties adv_show_frequency first, then
 * simulates a restart by resetting mAppUserInfo and hasShowStartupAd before launchApp. The
 * screenshot test inserts a media row, serves PNG bytes for it and notifies observers, then
 * follows the DialogFragmentActivity intent the app starts.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alberix.huilaidian.merchant.activities.DialogFragmentActivity
import com.alberix.huilaidian.merchant.database.AppDataBase
import com.alberix.huilaidian.merchant.dialogs.ScreenShotDialogFragment
import com.alberix.huilaidian.merchant.fragments.PermissionsFragment
import net.welvenia.android.uikit.dialog.AdvertDialogFragment
import net.welvenia.android.uikit.form.UIKitFormItemInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class Home2Test {
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each use reads the store of the current test's backend.
     */
    private val store get() = backend.server.store()

    @Test
    fun bossHomeShowsTheSubsidyQuotaAndDeviceWidgets() {
        val app = launchLoggedIn("13800138000")
        val home = app.currentFragment!!.requireView()
        // Read through a lambda because the device count is filled in only after loading.
        val device = { home.findViewById<View>(R.id.lineDevice).findViewById<TextView>(R.id.tvHomeDevice)?.text?.toString() }
        // 明记小吃店's stores S100000001 (2 devices) and S100000002 (1); its quota used: 360.00 of 1000.00
        waitFor { device() == "3" }
        assertEquals("360.00", home.findViewById<View>(R.id.lineSubsidy).findViewById<TextView>(R.id.tvUsedAmt).text.toString())
        val quotas = home.findViewById<View>(R.id.lineSubsidyLimit).findViewById<ViewPager2>(R.id.viewPager)
        waitFor { quotas.adapter?.itemCount == 1 }
        // The quota list is requested 3 items per page; one activity comes back, so the pager
        // holds one item.
        assertEquals("3", backend.lastRequest("activityMercList")!!.get("pageSize").asString)
        assertTrue(home.findViewById<View>(R.id.lineBossWidgets).isShown)

        home.findViewById<View>(R.id.frSubsidyNav).performClick()
        idle()
        assertEquals(R.id.subsidiesLimitListFragment, app.navController.currentDestination?.id)
    }

    @Test
    fun aNewScreenshotOpensTheSharePageWithTheImageOverTheBottomImage() {
        launchLoggedIn()
        val app = launchApp() // the screenshot observer starts once the agreement has been accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Counts PermissionsFragment instances, so the test can show that handling the screenshot
        // added no permission page once READ_EXTERNAL_STORAGE is granted.
        val permissionPages = { app.supportFragmentManager.fragments.count { it is PermissionsFragment } }
        val before = permissionPages()
        // the system saves a screenshot in the media store, which tells its observers
        val shot = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_20261217.png")
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
        })!!
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(108, 240, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Any read of the inserted Uri returns a 108 x 240 PNG.
        shadowOf(app.contentResolver).registerInputStreamSupplier(shot) { png.inputStream() }
        // notifyChange on that Uri is what wakes the app's media observer.
        app.contentResolver.notifyChange(shot, null)

        var started: Intent? = null
        waitFor {
            // nextStartedActivity consumes each intent, so unrelated starts are dropped and the
            // first DialogFragmentActivity intent is kept across polls.
            started = started ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DialogFragmentActivity::class.java.name }
            started != null
        }
        // The share page receives the inserted image's Uri as imageUri.
        assertEquals(shot, started!!.getParcelableExtra<Uri>("imageUri"))
        idle()
        assertEquals(before, permissionPages())

        val page = Robolectric.buildActivity(DialogFragmentActivity::class.java, started).setup().get()
        waitFor { shownDialogs(page.supportFragmentManager).any { it is ScreenShotDialogFragment } }
        val share = shownDialogs(page.supportFragmentManager).single().requireView()
        // 980 wide: the screenshot (108 x 240 scaled to 2177 high) over the bottom image (98 x 20 scaled to 200 high)
        val image = (share.findViewById<ImageView>(R.id.ivShot).drawable as BitmapDrawable).bitmap
        // 240 * 980 / 108 is about 2177.8, so the asserted 2177 means the fraction is dropped; 20
        // * 980 / 98 is exactly 200.
        assertEquals(980 to 2177 + 200, image.width to image.height)
        tapText(share, "分享")
        // generateSequence stops at the first null, so last() is the final started activity, the
        // chooser; it throws if nothing was started.
        val chooser = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun passwordUnchangedForLongIsChangedRightAfterLogin() {
        val (app, screen) = loginScreen()
        screen.type(R.id.etUserName, "13500135100")
        screen.type(R.id.etPassword, "Abc123456")
        screen.findViewById<View>(R.id.login).performClick()
        // Login as 13500135100 raises the long-unchanged-password prompt, and its 修改密码 button
        // opens the change form.
        accountConfirm(app, "检测到您长时间未修改密码，为了保障您的账户安全，请重新设置密码", "修改密码")
        assertEquals(R.id.modifyPasswordFragment, app.navController.currentDestination?.id)
        idle()
        val form = app.currentFragment!!.requireView()
        form.findViewById<UIKitFormItemInput>(R.id.itemOldPwd).text = "Abc123456"
        form.findViewById<UIKitFormItemInput>(R.id.itemNewPwd).text = "Changed88a"
        form.findViewById<UIKitFormItemInput>(R.id.itemConfirmPwd).text = "Changed88a"
        form.findViewById<View>(R.id.commit).performClick()
        accountConfirm(app, "密码修改成功")
        // Compares the stored password with what the app sent rather than with the typed text, so
        // the check holds however the app encodes it.
        assertEquals(backend.lastRequest("modifyPassword")!!.get("newPassword").asString, store.userByAccount("13500135100").password)
        waitFor { app.navController.currentDestination?.id == R.id.loginFragment }

        val login = app.currentFragment!!.requireView()
        login.type(R.id.etUserName, "13500135100")
        login.type(R.id.etPassword, "Changed88a")
        login.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        backend.waitQuiet()
        // After logging in with the new password, no dialog asks for another change.
        assertFalse(shownDialogs(app.supportFragmentManager).any { "修改密码" in texts(it.requireView()) })
    }

    /**
     * Counts advert dialogs actually showing, not ones merely added to the manager.
     */
    private fun advertShown(app: ContainerActivity) = app.supportFragmentManager.fragments.count { it is AdvertDialogFragment && it.dialog?.isShowing == true }

    /**
     * Counts adsList requests with adsPattern 2 among all requests the backend has received.
     */
    private fun dialogAdsAsked() = store.received().count { it.path == "adsCenter/adsList" && it.reqDetail.get("adsPattern")?.asString == "2" }

    private fun closeAdvert(app: ContainerActivity) {
        // Exactly one advert must be showing before it is closed.
        waitFor { advertShown(app) == 1 }
        val advert = app.supportFragmentManager.fragments.first { it is AdvertDialogFragment && it.dialog?.isShowing == true }.requireView()
        // its picture, which the stand-in serves
        waitFor { advert.findViewById<ImageView>(net.welvenia.android.uikit.R.id.uikit_advert_image).drawable != null }
        advert.findViewById<View>(net.welvenia.android.uikit.R.id.uikit_advert_close).performClick()
        idle()
    }

    @Test
    fun homeDialogAdvertIsNotShownBeyondItsDailyLimitAtTheNextStart() {
        AppDataBase.instance.openHelper.writableDatabase.execSQL("DELETE FROM adv_show_frequency") // a new install: Room's file outlives a test
        val (app, screen) = loginScreen()
        closeAdvert(app) // picked before login, under no user number
        screen.type(R.id.etUserName, "13800138000")
        screen.type(R.id.etPassword, "Abc123456")
        screen.findViewById<View>(R.id.login).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        closeAdvert(app) // and again for the user, whose count is his own

        AppDataBase.instance.openHelper.writableDatabase.execSQL("UPDATE adv_show_frequency SET create_time = create_time - 1860000") // later that day
        // Baseline of dialog advert requests before the restart.
        val asked = dialogAdsAsked()
        runOnApp().mAppUserInfo = null // a new process, which shows the start-up advert first
        // Reset together with the user info, so the relaunch starts from the same state as a fresh
        // process.
        runOnApp().hasShowStartupAd = false
        val again = launchApp()
        idle(6000)
        waitFor { again.navController.currentDestination?.id == R.id.nav_home_flag }
        backend.waitQuiet()
        idle(500)
        // No advert shows, because the user's shows earlier that day already reached the daily
        // limit.
        assertEquals(0, advertShown(again))
        assertTrue(dialogAdsAsked() > asked) // the list was asked afresh, and the user's count of today kept
    }
}
