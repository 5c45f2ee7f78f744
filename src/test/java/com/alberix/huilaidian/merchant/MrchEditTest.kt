/*
 * Covers binding, viewing and editing a merchant: binding from a home menu with an SMS code, the
 * merchant and store detail, and the modify page with photos, ID term, OCR and e-contract signing.
 * It also covers the legal-phone and settle-card changes that the mini-program opens as native
 * pages. Pages in the main activity are reached by navigating with MrchDetailFragmentArgs.
 * nativePage instead sends the mini-program's openNativePage event and sets up the
 * UniFragmentContainActivity this starts. Screens are passed as lambdas because each navigation
 * swaps the fragment. SMS codes are read back from the backend store, keyed by phone and a suffix.
 */
package com.alberix.huilaidian.merchant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchDetailFragmentArgs
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchModifyFragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchPhoneModify2Fragment
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchSettleModifyFragment
import com.alibaba.fastjson.JSON
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.DCUniMPJSCallback
import net.welvenia.android.uikit.form.UIKitFormInputLayout
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.form.UIKitFormItemInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MrchEditTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each read goes to the backend's current store.
     */
    private val store get() = backend.server.store()

    /**
     * Sets the text of the UIKit form input with this id found under the receiver view.
     */
    private fun View.input(id: Int, text: String) = findViewById<UIKitFormInputLayout>(id).setText(text)

    /** The merchant page's "商户信息" menu opens the detail of its merchant (the tab page is another area's). */
    private fun detail(app: ContainerActivity): () -> View? {
        // Navigates straight to the detail with M100000001 as its argument. The lambda reads the
        // current fragment's view again on every call.
        app.navController.navigate(R.id.action_to_mrchDetailFragment, MrchDetailFragmentArgs(MrchInfo("M100000001")).toBundle())
        return { app.currentFragment?.view }
    }

    /** The mini-program's merchant pages ask for a native page by its page key; returns it and its current fragment. */
    private fun nativePage(key: String, args: String): Pair<UniFragmentContainActivity, () -> Fragment> {
        // Sends the event to the default mini-program id with the page key and the args parsed as
        // JSON, which makes the app start an activity.
        DCUniMPSDK.getInstance().deliverEvent("__UNI__DEFAULT_APP_ID", "openNativePage", JSON.parseObject("""{"pageKey":"$key","args":$args}"""), DCUniMPJSCallback())
        // nextStartedActivity removes that intent from the queue, so each nativePage call consumes
        // one start and builds it with Robolectric.
        val page = Robolectric.buildActivity(UniFragmentContainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The current fragment is the NavHostFragment's primary navigation fragment. It changes as
        // the page navigates, so it is read on every call.
        return page to { (page.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!! }
    }

    /** The boss opens his refused merchant's modify page from its detail ("修改信息"). */
    private fun modifyPage(app: ContainerActivity): () -> View? {
        // mrchStatus "5" with a mrchMsg is the refused state. Its detail shows the reason after a
        // fixed prefix and offers 修改信息.
        backend.merchant("M100000001").apply { addProperty("mrchStatus", "5"); addProperty("mrchMsg", "门头照不清晰") }
        val screen = detail(app)
        waitShownOn(backend, "修改信息", screen)
        tapText(screen()!!, "修改信息")
        waitFor { app.navController.currentDestination?.id == R.id.mrchModifyFragment }
        waitShownOn(backend, "明记小吃店", screen)
        // Lets the modify page finish loading, so later lastRequest checks see the commit's calls.
        backend.waitQuiet()
        return screen
    }

    /** For a merchant that must sign the e-contract: the modify page, [edit]ed, then its commit, which opens the signing dialog. */
    private fun eContractDialog(app: ContainerActivity, edit: (View) -> Unit = {}): Pair<View, () -> View?> {
        // useESign "1" with esignStatus "0" makes the commit ask for signing through the 电子合同签约
        // dialog.
        backend.merchant("M100000001").apply { addProperty("useESign", "1"); addProperty("esignStatus", "0") }
        val screen = modifyPage(app)
        // edit runs before the commit, so whatever it types is what mercModify later carries.
        edit(screen()!!)
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { shownDialogs(app.supportFragmentManager).any { "电子合同签约" in texts(it.requireView()) } }
        // Returns the signing dialog's view together with the screen lambda. If several dialogs
        // show that text, the first is taken.
        return shownDialogs(app.supportFragmentManager).first { "电子合同签约" in texts(it.requireView()) }.requireView() to screen
    }

    /** Taps the photo [slot] and picks a photo from the album. */
    private fun pickPhoto(activity: FragmentActivity, slot: UIKitFormItemImage) {
        // Granted first so that choosing the album starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        slot.imageView.performClick()
        idle()
        tapText(shownDialogs(activity.supportFragmentManager).single().requireView(), "相册")
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val photo = File(activity.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The result is delivered for the very intent the activity started, with a file of 2048
        // generated bytes in the cache folder as the picked photo.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    /** Opens the settle card page and fills in card number, photo, area, [bank] and [branch]. */
    private fun settleCardFilledIn(bank: String, branch: String): Pair<UniFragmentContainActivity, () -> Fragment> {
        // The page key with mrchNo and mrchCode "1005" opens the settle-card change for this
        // merchant.
        val (page, current) = nativePage("settle-bank-config", """{"mrchNo":"M100000001","mrchCode":"1005"}""")
        val screen = { current().view }
        waitShownOn(backend, "正在修改“明记小吃(人民路店)”的修改结算卡信息，审核通过后，交易金额将以新结算卡结算。", screen)
        screen()!!.input(R.id.itemSettleBankNo, "6217000010005555")
        pickPhoto(page, screen()!!.findViewById(R.id.itemSettleBankImage))
        // One entry in cosFiles shows the card photo was uploaded before the choosers are used.
        waitFor { store.cosFiles.size() == 1 }
        // Each pair is a row and the choices tapped in turn. The area takes province then city,
        // e.g. 广东省 then 广州市, which the commit later sends as bankProv "广东省广州市".
        for ((item, choices) in listOf(R.id.itemBankArea to listOf("广东省", "广州市"), R.id.itemBankName to listOf(bank), R.id.itemBankBranch to listOf(branch))) {
            screen()!!.findViewById<View>(item).performClick()
            for (choice in choices) {
                waitShownOn(backend, choice, screen)
                tapRowOf(screen()!!, choice)
            }
            // Each chooser is another fragment. The next row is only tapped once
            // MrchSettleModifyFragment is current again with its view.
            waitFor { current() is MrchSettleModifyFragment && current().view != null }
        }
        return page to current
    }

    /** Waits for the dialog showing [text] below [manager]'s fragments and taps its "确定". */
    private fun confirm(manager: androidx.fragment.app.FragmentManager, text: String) {
        // If several dialogs show the text, the first is the one confirmed.
        waitFor { shownDialogs(manager).any { text in texts(it.requireView()) } }
        tapText(shownDialogs(manager).first { text in texts(it.requireView()) }.requireView(), "确定")
    }

    @Test
    fun anAccountWithoutMerchantBindsOneFromTheHomeMenus() {
        val app = launchLoggedIn("13700137000")
        tapText(app.currentFragment!!.requireView(), "账单查询")
        // This account has no merchant, so a home menu such as 账单查询 raises the bind prompt, whose
        // 去绑定 opens the bind page.
        accountConfirm(app, "未检测到绑定的商户信息，请绑定商户后重试。", "去绑定")
        waitFor { app.navController.currentDestination?.id == R.id.mrchBindFragment }
        val bind = app.currentFragment!!.requireView()
        bind.input(R.id.itemMrchNo, "M100000009")
        bind.input(R.id.itemCrpIDCardNo, "44010119900202456X")
        bind.input(R.id.itemPhoneNo, "13700137000")
        tapText(bind, "获取验证码")
        // The code is stored under phone and suffix, here "/4" for the bind page's request.
        waitFor { store.smsCodes.containsKey("13700137000/4") }
        // the send button counts down for 60 s, then offers a new code
        waitFor { texts(bind).any { it.endsWith("s后重新获取") } }
        // Advancing 60 s ends the countdown, after which the button offers 获取验证码 again.
        idle(60_000)
        assertTrue("获取验证码" in texts(bind))
        bind.input(R.id.itemVerifyCode, store.smsCodes["13700137000/4"]!!)
        bind.findViewById<View>(R.id.btnSubmit).performClick()
        accountConfirm(app, "绑定成功")
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        val sent = backend.lastRequest("mercBind")!!
        assertEquals("M100000009" to "44010119900202456X", sent.get("mercNo").asString to sent.get("idCardNo").asString)
        // The bind moves the merchant to this account's user number in the backend.
        assertEquals("U202300000003", backend.merchant("M100000009").get("usrNo").asString)
    }

    @Test
    fun detailShowsTheMerchantThenItsStore() {
        val app = launchLoggedIn()
        val screen = detail(app)
        waitShownOn(backend, "明记小吃店", screen)
        assertTrue(texts(screen()!!).containsAll(listOf("小微商户", "M100000001", "李明", "广州市越秀区人民路 88 号")))
        screen()!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
        waitShownOn(backend, "明记小吃(人民路店)", screen)
        assertTrue(texts(screen()!!).containsAll(listOf("S100000001", "餐饮", "法人结算")))
        assertEquals("M100000001", backend.lastRequest("stoeInfo")!!.get("mercNo").asString)
        assertEquals("M100000001", backend.lastRequest("mercInfo")!!.get("mercNo").asString)
        // turning the device brings both tabs back
        val turned = app.turned()
        val again = { turned.currentFragment?.view }
        waitShownOn(backend, "小微商户", again)
        again()!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
        waitShownOn(backend, "明记小吃(人民路店)", again)
    }

    @Test
    fun theContractDialogComesBackWhenTheDeviceTurns() {
        val app = launchLoggedIn()
        eContractDialog(app)
        val turned = app.turned()
        // The dialog must reappear in the turned activity's own fragment manager.
        waitFor { shownDialogs(turned.supportFragmentManager).any { "电子合同签约" in texts(it.requireView()) } }
    }

    @Test
    fun aRefusedMerchantIsModifiedAndTheDetailShowsTheChangeUnderReview() {
        val app = launchLoggedIn()
        backend.merchant("M100000001").apply { addProperty("mrchStatus", "5"); addProperty("mrchMsg", "门头照不清晰") }
        val screen = detail(app)
        // The banner is the refusal prefix followed by the stored mrchMsg.
        waitShownOn(backend, "您的商户信息未通过审核，请联系客户经理：门头照不清晰", screen)
        tapText(screen()!!, "修改信息")
        waitFor { app.navController.currentDestination?.id == R.id.mrchModifyFragment }
        waitShownOn(backend, "明记小吃店", screen)
        backend.waitQuiet()
        screen()!!.input(R.id.itemMrchName, "明记小吃(新店)")
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        // Without e-sign, the commit returns to the detail, which then shows the review message
        // and the new name.
        waitFor { app.navController.currentDestination?.id == R.id.mrchDetailFragment }
        waitShownOn(backend, "您的商户信息正在审核中，请耐心等待。", screen)
        assertTrue(texts(screen()!!).contains("明记小吃(新店)"))
        assertEquals("明记小吃(新店)", backend.lastRequest("mercModify")!!.get("mrchName").asString)
        // The commit sends both mercModify with the edited name and mercSubmit for the merchant.
        assertEquals("M100000001", backend.lastRequest("mercSubmit")!!.get("mrchNo").asString)
    }

    @Test
    fun aModificationWithoutAPhotoShowsItsPlaceholderAndAsksForItByItsLabel() {
        val app = launchLoggedIn()
        // Removing the front ID photo URL from the stored apply leaves that slot with no photo.
        store.mrchDetails.getAsJsonObject("M100000001").getAsJsonObject("apply").remove("crpIdCardFrontPicUrl")
        val screen = modifyPage(app)
        // The empty slot still holds a placeholder drawable.
        assertNotNull(screen()!!.findViewById<UIKitFormItemImage>(R.id.itemImageIdCardFront).imageView.drawable)
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        // The commit is refused with a dialog naming the slot by its label, and no mercModify is
        // sent.
        waitFor { shownDialogs(app.supportFragmentManager).any { "法人身份证人像面" in texts(it.requireView()) } }
        assertNull(backend.lastRequest("mercModify"))
    }

    @Test
    fun anIdCardTermPickedOnTheModifyPageIsShownAndSubmitted() {
        val app = launchLoggedIn()
        val screen = modifyPage(app)
        screen()!!.findViewById<View>(R.id.itemMrchIdCardExp).performClick()
        idle()
        val picker = shownDialogs(app.supportFragmentManager).single().requireView()
        picker.findViewById<View>(net.welvenia.android.uikit.R.id.uikit_picker_end).performClick()
        // Child 0 of the wheels is taken as the year. Setting value does not call the listener, so
        // it is called by hand with the old and new values.
        val year = picker.findViewById<ViewGroup>(net.welvenia.android.uikit.R.id.uikit_picker_wheels).getChildAt(0) as NumberPicker
        val old = year.value
        year.value = 2040
        shadowOf(year).onValueChangeListener.onValueChange(year, old, 2040)
        tapText(picker, "确定")
        // single fails unless exactly one text holds "至2040". The part after "至" is the term's
        // end, which mrchIdCardExpire must carry.
        val term = texts(screen()!!).single { "至2040" in it }
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { backend.lastRequest("mercSubmit") != null }
        assertEquals(term.substringAfter("至"), backend.lastRequest("mercModify")!!.get("mrchIdCardExpire").asString)
    }

    @Test
    fun aPhotoPickedForASlotIsUploadedUnderItsFieldAndSubmitted() {
        val app = launchLoggedIn()
        val screen = modifyPage(app)
        pickPhoto(app, screen()!!.findViewById(R.id.itemImageIdCardFront))
        waitFor { store.cosFiles.size() == 1 }
        backend.waitQuiet()
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { backend.lastRequest("mercSubmit") != null }
        // The upload's single key in cosFiles is the id the commit sends as crpIdCardFrontPicId.
        assertEquals(store.cosFiles.keySet().single(), backend.lastRequest("mercModify")!!.get("crpIdCardFrontPicId").asString)
    }

    @Test
    fun aLicencePhotoIsReadByOcrIntoTheLicenceFields() {
        // mercType "2" is set so the modify page is tested with the licence slot picked below.
        backend.merchant("M100000001").addProperty("mercType", "2")
        System.setProperty("cos.endpoint", backend.server.baseUrl() + "cos")
        try {
            val app = launchLoggedIn()
            val screen = modifyPage(app)
            pickPhoto(app, screen()!!.findViewById(R.id.itemImageLicense))
            // the licence the stand-in holds: its registered name (the page showed the trading name) and number
            waitFor { screen()!!.findViewById<UIKitFormItemInput>(R.id.itemMrchName).text.toString() == "明记小吃" }
            assertEquals("91440101MA5XXXXX1A", screen()!!.findViewById<UIKitFormItemInput>(R.id.itemBusLicNo).text.toString())
            // The OCR request asks for cardType "businessCard".
            assertEquals("businessCard", backend.lastRequest("public/ocrInfo")!!.get("cardType").asString)
        } finally {
            System.clearProperty("cos.endpoint")
        }
    }

    @Test
    fun aModificationThatNeedsTheEContractIsSignedWithTheSmsCodeFirst() {
        val app = launchLoggedIn()
        val (dialog, screen) = eContractDialog(app) {
            it.input(R.id.itemMrchName, "明记小吃(新店)")
            it.input(R.id.itemMrchIdPhoneNo, "13811138111")
        }
        // The e-sign code goes to the legal phone already on file, not the number typed in edit,
        // under the "esign" suffix.
        waitFor { store.smsCodes.containsKey("13800138000/esign") }
        assertEquals("M100000001", backend.lastRequest("createEsign")!!.get("mercNo").asString)
        dialog.findViewById<android.widget.EditText>(R.id.etAuthCode).setText(store.smsCodes["13800138000/esign"])
        dialog.findViewById<android.widget.CheckBox>(R.id.checkReadContract).isChecked = true
        tapText(dialog, "签约")
        waitFor { app.navController.currentDestination?.id == R.id.mrchDetailFragment }
        waitShownOn(backend, "您的商户信息正在审核中，请耐心等待。", screen)
        assertEquals("2", backend.lastRequest("esignCode")!!.get("type").asString)
        // Signing sends esignCode with type "2" and leaves the merchant with esignStatus "1" and
        // mrchStatus "7".
        assertEquals("1" to "7", backend.merchant("M100000001").let { it.get("esignStatus").asString to it.get("mrchStatus").asString })
        // what the user typed before the e-sign was made
        assertEquals("明记小吃(新店)" to "13811138111", backend.lastRequest("mercModify")!!.let { it.get("mrchName").asString to it.get("mrchPhoneNo").asString })
    }

    @Test
    @Config(shadows = [ShadowPdfProcessor::class])
    fun theSigningDialogsContractOpensAsThePdfPageMadeForTheMerchant() {
        val app = launchLoggedIn()
        val (dialog, _) = eContractDialog(app)
        tapText(dialog, "《电子签约协议》")
        waitFor { app.navController.currentDestination?.id == R.id.pdfViewFragment }
        val pdf = app.currentFragment!!.requireView()
        waitFor { pdf.findViewById<ViewGroup>(R.id.remote_pdf_root).getChildAt(0)?.isShown == true }
        val pager = pdf.findViewById<ViewGroup>(R.id.remote_pdf_root).getChildAt(0) as ViewPager
        // The update line stays hidden for this PDF.
        assertEquals(View.GONE, pdf.findViewById<View>(R.id.line_update).visibility)
        // its one A4 page, drawn as wide as the screen
        assertEquals(1, pager.adapter!!.count)
        val page = ((pager.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        // 595 by 842 are the A4 sides in points, so the height is the width scaled by 842/595 with
        // integer division; a 1080-wide page is 1528 high.
        assertEquals(page.width * 842 / 595, page.height)
    }

    @Test
    fun theMiniProgramsMerchantDetailOpensItsModifyPage() {
        launchLoggedIn()
        backend.merchant("M100000001").apply { addProperty("mrchStatus", "5"); addProperty("mrchMsg", "门头照不清晰") }
        // The merchant-detail key opens the detail as a native page, where the refused state again
        // offers 修改信息.
        val (_, current) = nativePage("merchant-detail", """{"mrchNo":"M100000001","mercCode":"1005"}""")
        val screen = { current().view }
        waitShownOn(backend, "修改信息", screen)
        tapText(screen()!!, "修改信息")
        waitFor { current() is MrchModifyFragment && current().view != null }
        waitShownOn(backend, "明记小吃店", screen)
    }

    @Test
    fun theHomeRectifyReminderOpensTheMerchantEditPageOfThatMerchant() {
        backend.merchant("M100000001").apply { addProperty("rectifyStatus", "1"); addProperty("rectifyReason", "请更新营业执照") }
        val app = launchLoggedIn()
        // The mini-program's www folder and its manifest are written before 去修改, and
        // getRunningUniMP must then find that app running.
        val appDir = File(DCUniMPSDK.getInstance().getAppBasePath(app) + "__UNI__DEFAULT_APP_ID/www").apply { mkdirs() }
        File(appDir, "manifest.json").writeText("""{"id":"__UNI__DEFAULT_APP_ID","version":{"name":"1.0.0","code":"100"}}""")
        accountConfirm(app, "请更新营业执照", "去修改")
        waitFor { DCUniMPSDK.getInstance().getRunningUniMP("__UNI__DEFAULT_APP_ID") != null }
        val page = DCUniMPSDK.getInstance().getRunningUniMP("__UNI__DEFAULT_APP_ID")!!.currentPageUrl
        // The URL doubles as the failure message. The trailing & means more query parameters
        // follow mercNo.
        assertTrue(page, page.contains("/pages/merchant-edit/edit-type?mercNo=M100000001&"))
    }

    @Test
    fun legalPhoneChangeRefusesAWrongCodeThenMovesToTheNewPhone() {
        launchLoggedIn()
        val (page, current) = nativePage("legal-phone", """{"mrchNo":"M100000001","oldPhone":"13800138000"}""")
        var screen = current().requireView()
        assertTrue(texts(screen).contains("13800138000"))
        tapText(screen, "获取验证码")
        // The old phone's code is stored under the "/5" suffix, as is the new phone's below.
        waitFor { store.smsCodes.containsKey("13800138000/5") }
        screen.input(R.id.itemVerifyCode, store.smsCodes["13800138000/5"]!!)
        tapText(screen, "下一步")
        waitFor { current() is MrchPhoneModify2Fragment && current().view != null }
        screen = current().requireView()
        screen.input(R.id.itemNewPhone, "13611136111")
        tapText(screen, "获取验证码")
        waitFor { store.smsCodes.containsKey("13611136111/5") }
        val code = store.smsCodes["13611136111/5"]!!
        // Types any code but the real one: 111111 when the real one is 000000, and 000000
        // otherwise.
        screen.input(R.id.itemVerifyCode, if (code == "000000") "111111" else "000000")
        tapText(screen, "确认更换")
        confirm(page.supportFragmentManager, "短信验证码错误")
        // After the refused code, the legal phone in the backend is unchanged.
        assertEquals("13800138000", backend.merchant("M100000001").get("crpPhoneNo").asString)
        screen.input(R.id.itemVerifyCode, code)
        tapText(screen, "确认更换")
        // A successful change finishes the native page.
        waitFor { page.isFinishing }
        val sent = backend.lastRequest("mobileModify")!!
        assertEquals("13611136111" to "M100000001", sent.get("mobileNo").asString to sent.get("mercNo").asString)
        // The change stores the new legal phone and sets mrchStatus to "7".
        assertEquals("13611136111" to "7", backend.merchant("M100000001").let { it.get("crpPhoneNo").asString to it.get("mrchStatus").asString })
    }

    @Test
    fun settleCardChangeTakesTheCardPhotoAreaBankAndBranchThenTheCheck() {
        launchLoggedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (page, current) = settleCardFilledIn("中国建设银行", "中国建设银行广州天河支行")
        val screen = { current().view }
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { shownDialogs(page.supportFragmentManager).any { "请确认结算信息" in texts(it.requireView()) } }
        // Advances the clock through the confirm dialog's countdown before looking for its button.
        idle(5000)
        // the confirm button counts down 5 s before it takes a tap
        waitFor { "提交结算信息" in texts(shownDialogs(page.supportFragmentManager).single().requireView()) }
        tapText(shownDialogs(page.supportFragmentManager).single().requireView(), "提交结算信息")
        waitFor { page.isFinishing }
        val sent = backend.lastRequest("settleCardChange")!!
        // The bankBranchNo sent is the picked branch's number, not a typed value.
        assertEquals(listOf("6217000010005555", "广东省广州市", "中国建设银行", "105581000021"), listOf("settleCardNo", "bankProv", "bankName", "bankBranchNo").map { sent.get(it).asString })
        assertEquals("6217000010005555" to "7", backend.merchant("M100000001").let { it.get("settleCard").asString to it.get("mrchStatus").asString })
    }

    @Test
    fun anotherBankPickedAfterItsBranchClearsTheBranch() {
        launchLoggedIn()
        val (_, current) = settleCardFilledIn("中国工商银行", "中国工商银行广州越秀支行")
        val screen = { current().view }
        // With every field filled, commit is enabled.
        assertTrue(screen()!!.findViewById<View>(R.id.btnCommit).isEnabled)
        screen()!!.findViewById<View>(R.id.itemBankName).performClick()
        waitShownOn(backend, "中国建设银行", screen)
        tapRowOf(screen()!!, "中国建设银行")
        waitFor { current() is MrchSettleModifyFragment && current().view != null }
        // the ICBC branch no longer goes with the bank: it is to be picked again before the commit
        assertFalse("中国工商银行广州越秀支行" in texts(screen()!!))
        // Commit is disabled again until a branch of the new bank is picked.
        assertFalse(screen()!!.findViewById<View>(R.id.btnCommit).isEnabled)
    }
}
