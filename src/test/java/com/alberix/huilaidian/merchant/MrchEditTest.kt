package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.fragments.mrchcenter.MrchDetailFragmentArgs
import net.welvenia.android.uikit.form.UIKitFormInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MrchEditTest {
    @get:Rule
    val backend = BackendRule()

    private val store get() = backend.server.store()

    private fun View.input(id: Int, text: String) = findViewById<UIKitFormInputLayout>(id).setText(text)

    private fun merchant(no: String) = store.merchants.map { it.asJsonObject }.single { it.get("mercNo").asString == no }

    /** The merchant page's "商户信息" menu opens the detail of its merchant (the tab page is another area's). */
    private fun detail(app: ContainerActivity): () -> View? {
        app.navController.navigate(R.id.action_to_mrchDetailFragment, MrchDetailFragmentArgs(MrchInfo("M100000001")).toBundle())
        return { app.currentFragment?.view }
    }

    @Test
    fun anAccountWithoutMerchantBindsOneFromTheHomeMenus() {
        val app = launchLoggedIn("13700137000")
        tapText(app.currentFragment!!.requireView(), "账单查询")
        accountConfirm(app, "未检测到绑定的商户信息，请绑定商户后重试。", "去绑定")
        waitFor { app.navController.currentDestination?.id == R.id.mrchBindFragment }
        val bind = app.currentFragment!!.requireView()
        bind.input(R.id.itemMrchNo, "M100000009")
        bind.input(R.id.itemCrpIDCardNo, "44010119900202456X")
        bind.input(R.id.itemPhoneNo, "13700137000")
        tapText(bind, "获取验证码")
        waitFor { store.smsCodes.containsKey("13700137000/4") }
        bind.input(R.id.itemVerifyCode, store.smsCodes["13700137000/4"]!!)
        bind.findViewById<View>(R.id.btnSubmit).performClick()
        accountConfirm(app, "绑定成功")
        waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
        val sent = backend.lastRequest("mercBind")!!
        assertEquals("M100000009" to "44010119900202456X", sent.get("mercNo").asString to sent.get("idCardNo").asString)
        assertEquals("U202300000003", merchant("M100000009").get("usrNo").asString)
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
    }

    @Test
    fun aRefusedMerchantIsModifiedAndTheDetailShowsTheChangeUnderReview() {
        val app = launchLoggedIn()
        merchant("M100000001").apply { addProperty("mrchStatus", "5"); addProperty("mrchMsg", "门头照不清晰") }
        val screen = detail(app)
        waitShownOn(backend, "您的商户信息未通过审核，请联系客户经理：门头照不清晰", screen)
        tapText(screen()!!, "修改信息")
        waitFor { app.navController.currentDestination?.id == R.id.mrchModifyFragment }
        waitShownOn(backend, "明记小吃店", screen)
        backend.waitQuiet()
        screen()!!.input(R.id.itemMrchName, "明记小吃(新店)")
        screen()!!.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { app.navController.currentDestination?.id == R.id.mrchDetailFragment }
        waitShownOn(backend, "您的商户信息正在审核中，请耐心等待。", screen)
        assertTrue(texts(screen()!!).contains("明记小吃(新店)"))
        assertEquals("明记小吃(新店)", backend.lastRequest("mercModify")!!.get("mrchName").asString)
        assertEquals("M100000001", backend.lastRequest("mercSubmit")!!.get("mrchNo").asString)
    }
}
