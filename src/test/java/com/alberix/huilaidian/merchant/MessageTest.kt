/*
 * Exercises the message centre reached from the Messages tab: its list, the single and batch read
 * receipts, the type tabs, reloads after all-read and after a push, and the detail page each
 * message opens. Every test starts from messageCentre, which logs in, opens the tab and waits for
 * four list items. tapMessage and laidOut find rows by their text after forcing a full layout, and
 * read checks the isReaded flag held in the backend store. A test that edits the store's messages
 * does so before messageCentre, or follows the edit with a push that makes the open centre reload.
 */
package com.alberix.huilaidian.merchant

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.google.gson.JsonParser
import com.google.android.material.tabs.TabLayout
import com.alberix.huilaidian.merchant.fragments.d0settle.SettleDetailFragment
import com.alberix.huilaidian.merchant.fragments.msg.DayBillDetailFragment
import com.alberix.huilaidian.merchant.fragments.msg.MsgDetailNativePageForBillingNotice
import com.alberix.huilaidian.merchant.fragments.msg.MsgDetailWebFragment
import com.alberix.huilaidian.merchant.fragments.subsidies.SubsidiesDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Set by messageCentre, so every test that uses it calls messageCentre first.
     */
    private lateinit var app: ContainerActivity

    /** Logs in as the boss and taps the Messages tab; returns the centre's view once its list is in. */
    private fun messageCentre(): View {
        app = launchLoggedIn("13800138000")
        app.findViewById<View>(R.id.menuMsg).performClick()
        idle()
        val centre = app.currentFragment!!.requireView()
        // The centre counts as ready only once the adapter holds four items, the count every test
        // here starts from.
        waitFor { centre.findViewById<RecyclerView>(R.id.rvMsgList).adapter!!.itemCount == 4 }
        idle(100)
        return centre
    }

    /** Lays the message list out in full and taps the item showing [title], as a user taps a row. */
    private fun tapMessage(centre: View, title: String) {
        val list = laidOut(centre)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }.performClick()
        idle()
    }

    private fun laidOut(centre: View) = centre.findViewById<RecyclerView>(R.id.rvMsgList).apply {
        // The width is exactly 1080 px and the height at most 4000 px, so the list is measured and
        // laid out tall enough to bind every message row as a child view.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    private fun tab(centre: View, index: Int) {
        centre.findViewById<TabLayout>(R.id.tabMsgType).getTabAt(index)!!.view.performClick()
        idle()
    }

    /**
     * The title carries the unread count in brackets, e.g. "消息中心(3)" with three unread, and plain
     * "消息中心" once none are unread.
     */
    private fun title(view: View) = texts(view).first { it.startsWith("消息中心") }

    /**
     * True only when exactly one stored message has this usrMsgId and its isReaded is the string
     * "1". single throws when there is no match or more than one.
     */
    private fun read(id: String) = backend.server.store().messages.map { it.asJsonObject }
        .single { it["usrMsgId"].asString == id }["isReaded"].asString == "1"

    @Test
    fun centreListsMessagesMarksOneAndAllRead() {
        val centre = messageCentre()
        assertEquals(listOf("商户挂账通知", "每日收益到账", "收款到账", "系统升级通知"),
            texts(laidOut(centre)).filterIndexed { i, _ -> i % 3 == 0 })
        assertEquals("消息中心(3)", title(centre))

        tapMessage(centre, "收款到账")
        waitFor { read("MSG0001") }
        // The single receipt names the reader by user number under userId.
        assertEquals("U202300000001", backend.lastRequest("msgCenter/msgReceipt")!!["userId"].asString)
        assertEquals("消息中心(2)", title(centre))

        tab(centre, 1)
        waitFor { centre.findViewById<RecyclerView>(R.id.rvMsgList).adapter!!.itemCount == 1 }
        // Tab 1 reloads through msgList with tempCode sent as the JSON array ["0401"]. After that
        // reload its list holds only the billing notice.
        assertTrue(backend.server.store().received().any { it.path == "msgCenter/msgList" && it.reqDetail["tempCode"]?.toString() == "[\"0401\"]" })
        assertEquals(listOf("商户挂账通知"), texts(laidOut(centre)).filterIndexed { i, _ -> i % 3 == 0 })

        tab(centre, 0)
        tapText(centre, "全部已读")
        waitFor { title(centre) == "消息中心" }
        // Sent from the all tab, the batch receipt carries no tempCode. The two messages still
        // unread, MSG0003 and MSG0004, then both read as read.
        assertFalse(backend.lastRequest("msgCenter/msgBatchReceipt")!!.has("tempCode"))
        assertTrue(read("MSG0003") && read("MSG0004"))
    }

    @Test
    fun allReadReloadsEveryTabAndAMessagePushReloadsTheCentre() {
        val centre = messageCentre()
        tab(centre, 1)
        waitFor { centre.findViewById<RecyclerView>(R.id.rvMsgList).adapter!!.itemCount == 1 }
        tapText(centre, "全部已读")
        waitFor { title(centre) == "消息中心" }
        // the all tab comes back with the billing notice read
        tab(centre, 0)
        // All-read on tab 1 marked only the billing notice, so the all tab still shows two of the
        // three unread.
        waitFor { title(centre) == "消息中心(2)" }
        // back from a detail the tabs are not added again
        tapMessage(centre, "系统升级通知")
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(3, centre.findViewById<TabLayout>(R.id.tabMsgType).tabCount)

        // The new message is stored as unread, so after the reload the count rises from two to
        // three and it is listed first.
        backend.server.store().messages.add(JsonParser.parseString("""{"usrNo": "U202300000001", "usrMsgId": "MSG0005", "msgCode": "0501",
            "msgTitle": "新功能上线", "msgDesc": "账单支持按月导出", "isReaded": "0", "creTime": "2023-06-05 10:00:00", "publicTime": "2023-06-05 10:00:00"}"""))
        // A push of type "21" is the only trigger here. Nothing is tapped, so the centre must
        // reload on the push itself.
        JPushInterface.deliverNotification(app, NotificationMessage("N24", """{"type":"21"}"""))
        waitFor { title(centre) == "消息中心(3)" }
        assertEquals("新功能上线", texts(laidOut(centre)).first())
    }

    @Test
    fun webMessageOpensItsDetailWhichSendsTheReceipt() {
        val centre = messageCentre()
        tapMessage(centre, "系统升级通知")
        assertTrue(app.currentFragment is MsgDetailWebFragment)
        // The receipt is awaited after the web detail opens and must carry MSG0002, the upgrade
        // notice's id.
        waitFor { backend.lastRequest("msgCenter/msgReceipt") != null }
        assertEquals("MSG0002", backend.lastRequest("msgCenter/msgReceipt")!!["usrMsgId"].asString)
    }

    @Test
    fun incomeMessageLinkOpensTheDailyIncomeDetail() {
        tapMessage(messageCentre(), "每日收益到账")
        assertTrue(app.currentFragment is DayBillDetailFragment)
        val detail = app.currentFragment!!.requireView()
        // The amount, the bill date sent to point/billDetail and both store names all come from
        // the daily bill the link points to.
        waitFor { detail.findViewById<TextView>(R.id.tvAmount).text.toString() == "16.00" }
        assertEquals("2023-06-03", backend.lastRequest("point/billDetail")!!["billDate"].asString)
        assertTrue(texts(detail).containsAll(listOf("明记小吃店", "明记小吃(二店)")))
    }

    @Test
    fun subsidyAndSettlementLinksOpenTheLinkedRecords() {
        val messages = backend.server.store().messages.map { it.asJsonObject }
        // The native links retarget two rows before the list is fetched: 收款到账 (MSG0001) now opens
        // a subsidy cash record, and 每日收益到账 (MSG0003) opens a D0 settlement record.
        messages.single { it["usrMsgId"].asString == "MSG0001" }.addProperty("webUrl", "native://app/subsidy?page=detail&cashNo=CN0002")
        messages.single { it["usrMsgId"].asString == "MSG0003" }.addProperty("webUrl", "native://app/D0Settle?page=detail&cashNo=C202300000001")
        tapMessage(messageCentre(), "收款到账")
        waitFor { app.currentFragment is SubsidiesDetailFragment && texts(app.currentFragment!!.requireView()).contains("提现成功") }
        assertEquals("CN0002", backend.lastRequest("point/cashDetail")!!["cashNo"].asString)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        val centre = app.currentFragment!!.requireView()
        // Back must restore the centre with all four rows before the second row is tapped.
        waitFor { centre.findViewById<RecyclerView>(R.id.rvMsgList).adapter!!.itemCount == 4 }
        tapMessage(centre, "每日收益到账")
        waitFor { app.currentFragment is SettleDetailFragment && texts(app.currentFragment!!.requireView()).contains("已到账") }
        assertEquals("C202300000001", backend.lastRequest("settle/querySingleFlow")!!["cashNo"].asString)
    }

    @Test
    fun billingHoldNoticeLeadsToChangingTheSettleCard() {
        tapMessage(messageCentre(), "商户挂账通知")
        assertTrue(app.currentFragment is MsgDetailNativePageForBillingNotice)
        val detail = app.currentFragment!!.requireView()
        waitFor { texts(detail).contains("结算卡户名与法人不符") }
        // Opening the notice both loads its hold batch and sends the receipt for MSG0004.
        assertEquals("GZ20230604001", backend.lastRequest("msgCenter/onAccountDetail")!!["batchNo"].asString)
        assertEquals("MSG0004", backend.lastRequest("msgCenter/msgReceipt")!!["usrMsgId"].asString)
        // The form item inside the billing list leads to the settle-card change, whose destination
        // sits in the mrch_settle_graph graph.
        detail.findViewById<RecyclerView>(R.id.billing_recyclerView).findViewById<View>(R.id.uikit_formItemText).performClick()
        idle()
        assertEquals(R.id.mrch_settle_graph, app.navController.currentDestination!!.parent!!.id)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back from that graph returns to the notice instead of finishing the activity.
        assertFalse(app.isFinishing)
        assertTrue(app.currentFragment is MsgDetailNativePageForBillingNotice)
    }
}
