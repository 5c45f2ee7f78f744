/*
 * Drives the bank-card screens against BackendServer. Each test logs in, navigates from the me tab
 * to the card list and reads texts from whichever fragment the nav host shows at that moment.
 * Assertions check both what is on screen and the requests the backend recorded, where lastRequest
 * gives the latest reqDetail on a path. Answers arrive on other threads, so every step waits with
 * waitFor, waitShownOn or waitQuiet before looking.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragmentDirections
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.form.UIKitFormItemInput
import net.welvenia.android.uikit.form.UIKitFormTextVerifyCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Returns a lambda rather than a view, so each screen() call follows navigation to the detail,
     * bind and real-name pages.
     */
    private fun cardList(phone: String): Pair<ContainerActivity, () -> android.view.View?> {
        val app = launchLoggedIn(phone)
        app.navController.navigate(MainMeFragmentDirections.actionToUserBankListFragment())
        return app to { app.currentFragment?.view }
    }

    @Test
    fun cardListShowsTheCardsAndBindingGoesThroughTheRealName() {
        val (app, screen) = cardList("13800138000")
        // Waiting for one seeded card's masked number also waits for the list request's answer.
        waitShownOn(backend, "****  ****  ****  3445", screen)
        assertTrue(texts(screen()!!).contains("****  ****  ****  4567"))
        tapText(screen()!!, "绑定银行卡")
        waitFor { app.navController.currentDestination?.id == R.id.bindCardFragment }
        // Opening the bind form queries userAuthInfo, and the verified name shown comes from it.
        assertTrue(backend.server.store().received().any { it.path == "userAuthInfo" })
        assertTrue(texts(screen()!!).contains("李明"))
    }

    @Test
    fun cardDetailSetsTheSettleCardThenUnbindsTheOldOne() {
        val (app, screen) = cardList("13800138000")
        waitShownOn(backend, "****  ****  ****  4567", screen)
        // tapRowOf climbs from the masked number to its clickable row.
        tapRowOf(screen()!!, "****  ****  ****  4567")
        waitShownOn(backend, "设为结算卡", screen)
        tapText(screen()!!, "设为结算卡")
        // The button vanishes once the card has become the settle card, which shows the answer was
        // handled.
        waitFor { screen()?.let { texts(it).contains("设为结算卡") } == false }
        assertEquals("BC0002", backend.lastRequest("bankCardCashSet")!!.get("bankCardId").asString)

        // Back returns to the list; waitShownOn then waits until it shows the cards again.
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        waitShownOn(backend, "****  ****  ****  3445", screen)
        tapRowOf(screen()!!, "****  ****  ****  3445")
        waitShownOn(backend, "设为结算卡", screen)
        tapText(screen()!!, "解绑银行卡")
        // single() also checks that exactly one dialog is showing.
        tapText(shownDialogs(app.supportFragmentManager).single().requireView(), "解绑")
        // After unbinding, the app goes back to the list by itself, and the unbound card must drop
        // out of it.
        waitFor { app.navController.currentDestination?.id == R.id.userBankListFragment }
        waitFor { screen()?.let { texts(it).contains("****  ****  ****  3445") } == false }
        assertEquals("BC0001", backend.lastRequest("bankCardUnBind")!!.get("bankCardId").asString)
        assertTrue(texts(screen()!!).contains("****  ****  ****  4567"))
    }

    @Test
    fun bindingACardTakesTheBankFromItsBinAndAnUnknownBinIsRefused() {
        val (app, screen) = cardList("13800138000")
        // Lets the list's requests finish so that later quiet waits cover only the card-number
        // lookup.
        backend.waitQuiet()
        tapText(screen()!!, "绑定银行卡")
        waitFor { app.navController.currentDestination?.id == R.id.bindCardFragment }
        // Opens a picker item and taps each row in turn, such as province then city, and ends back
        // on the bind form.
        fun pick(item: Int, vararg rows: String) {
            screen()!!.findViewById<View>(item).performClick()
            idle()
            rows.forEach {
                waitShownOn(backend, it, screen)
                tapRowOf(screen()!!, it)
            }
            waitFor { app.navController.currentDestination?.id == R.id.bindCardFragment }
        }
        // Commit asks for confirmation with a dialog naming the bank, and accountConfirm taps its
        // default button.
        fun commit() {
            screen()!!.findViewById<View>(R.id.commit).performClick()
            idle()
            accountConfirm(app, "中国工商银行")
        }
        val cardNo = screen()!!.findViewById<UIKitFormItemInput>(R.id.itemBankCardNo)
        // Setting the number sends a cardBinInfo lookup. For this number no bank name appears, so
        // the bank is picked by hand.
        cardNo.text = "6228480000000001"
        backend.waitQuiet()
        assertEquals("6228480000000001", backend.lastRequest("cardBinInfo")!!.get("bankCardNo").asString)
        assertFalse(texts(screen()!!).contains("中国工商银行"))
        pick(R.id.itemBankArea, "广东省", "广州市")
        pick(R.id.itemBankName, "中国工商银行")
        waitShownOn(backend, "中国工商银行", screen)
        pick(R.id.itemBankBranch, "中国工商银行广州越秀支行")
        commit()
        // The bind is refused, yet the request did reach bankCardBind.
        accountConfirm(app, "暂不支持该银行卡")
        assertEquals("6228480000000001", backend.lastRequest("bankCardBind")!!.get("bankCardNo").asString)

        // For this number the lookup fills the bank, so only the branch is picked again. The area
        // kept from before is what bankCity shows.
        cardNo.text = "6222020200998877665"
        backend.waitQuiet()
        assertTrue(texts(screen()!!).contains("中国工商银行"))
        pick(R.id.itemBankBranch, "中国工商银行广州越秀支行")
        commit()
        waitFor { app.navController.currentDestination?.id == R.id.userBankListFragment }
        val sent = backend.lastRequest("bankCardBind")!!
        assertEquals("6222020200998877665", sent.get("bankCardNo").asString)
        // The branch number comes from the picked row's data, not from its shown text.
        assertEquals("102581000013", sent.get("bankBranchNo").asString)
        assertEquals("广州市", sent.get("bankCity").asString)
        // the new card is the third, below the screen's fold
        val cards = screen()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The new card is the third item. The RecyclerView binds only rows near the screen, so it
        // is scrolled into view before its text can be found.
        waitFor { cards.adapter!!.itemCount == 3 }
        cards.scrollToPosition(2)
        waitShownOn(backend, "****  ****  ****  7665", screen)
    }

    @Test
    fun realNameVerificationUploadsTheIdPhotosAndComesBeforeBindingACard() {
        // System properties outlive a single test; clearing this one keeps another test's value
        // out of this run.
        System.clearProperty("cos.endpoint")
        // This seeded user is not verified, so binding first leads to real-name verification.
        val (app, screen) = cardList("13700137000")
        backend.waitQuiet()
        tapText(screen()!!, "绑定银行卡")
        accountConfirm(app, "当前用户未进行实名认证，请先进行认证", "前往认证")
        waitFor { app.navController.currentDestination?.id == R.id.realNameAuthFragment }
        // Granted up front so that the album pick is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(app.cacheDir, "id.png").apply {
            // One small PNG serves as the photo for both ID sides.
            outputStream().use { ImageIO.write(BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "png", it) }
        }
        for (side in listOf(R.id.itemIdCardFrontImg, R.id.itemIdCardBackImg)) {
            screen()!!.findViewById<UIKitFormItemImage>(side).imageView.performClick()
            idle()
            tapText(shownDialogs(app.supportFragmentManager).first { "相册" in texts(it.requireView()) }.requireView(), "相册")
            // Answers the recorded album intent with the file's Uri, as a gallery would.
            shadowOf(app).receiveResult(shadowOf(app).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            idle()
        }
        val form = screen()!!
        form.findViewById<UIKitFormItemInput>(R.id.itemName).text = "张丽"
        form.findViewById<UIKitFormItemInput>(R.id.itemIdCardNo).text = "440106199003074513"
        form.findViewById<UIKitFormItemInput>(R.id.itemBankCardNo).text = "6222020200123456789"
        form.findViewById<UIKitFormItemInput>(R.id.itemPhoneNo).text = "13700137000"
        tapText(form, "获取验证码")
        // The test reads the code the backend issued under this key instead of receiving an SMS.
        waitFor { backend.server.store().smsCodes.containsKey("13700137000/6") }
        form.findViewById<UIKitFormTextVerifyCode>(R.id.itemVerificationCode).text = backend.server.store().smsCodes["13700137000/6"]
        // Commit is usable only once both photos are uploaded (two cosFiles entries) and the form
        // is complete.
        waitFor { backend.server.store().cosFiles.size() == 2 && form.findViewById<View>(R.id.commit).isEnabled }
        form.findViewById<View>(R.id.commit).performClick()
        // This first ID number is refused with an error dialog, and the form stays open for a
        // retry.
        accountConfirm(app, "身份证号格式不正确，请重新输入")

        form.findViewById<UIKitFormItemInput>(R.id.itemIdCardNo).text = "440106199003074512"
        form.findViewById<View>(R.id.commit).performClick()
        // The accepted number first appears in a confirmation dialog, and the success message
        // follows.
        accountConfirm(app, "440106199003074512")
        accountConfirm(app, "认证成功")
        waitFor { app.navController.currentDestination?.id == R.id.verifiedHomeFragment }
        val sent = backend.lastRequest("realNameAuth")!!
        val files = backend.server.store().cosFiles
        assertTrue(files.has(sent.get("idCardFrontId").asString) && files.has(sent.get("idCardBackId").asString))
        // The stored path joins the record's filePath and fileID.
        val key = files.getAsJsonObject(sent.get("idCardFrontId").asString).let { it.get("filePath").asString + it.get("fileID").asString }
        // The uploaded photo must exist under the app's files folder at that path.
        assertTrue(File(app.filesDir, "cos/merchant-pic-1250000000/$key").isFile)
        waitShownOn(backend, "440106199003074512", screen)
        assertTrue(texts(screen()!!).contains("张丽"))
    }
}
