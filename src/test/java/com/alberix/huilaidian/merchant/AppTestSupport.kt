package com.alberix.huilaidian.merchant

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import backend.BackendServer
import com.alberix.huilaidian.cos.CosServiceFactory
import net.seldalix.android.cosext.COSServiceInitializer
import net.welvenia.android.uikit.dialog.AdvertDialogFragment
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the backend stand-in for one test and points the app's base URLs at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        // A test is a new app process: no COS service is cached yet (CosServiceFactory keeps one per region for the process).
        (CosServiceFactory::class.java.getDeclaredField("services").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        COSServiceInitializer.cosService = null
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Nor the FileProvider paths a former test resolved (they point into that test's folders).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Nor are the arch IO threads of a former test: a paged list load left waiting on that test's main looper holds one for good.
        ArchTaskExecutor.getInstance().setDelegate(DefaultTaskExecutor())
        // Nor does a former test's activity still listen: a new process's local broadcasts reach its own receivers only.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        server = BackendServer.start(0)
        System.setProperty("backend.url", server.baseUrl())
    }

    override fun after() = server.stop()

    /** The stand-in's seeded merchant record with this number. */
    fun merchant(mercNo: String) = server.store().merchants.map { it.asJsonObject }.single { it.get("mercNo").asString == mercNo }

    /** The reqDetail the stand-in last received on [path]. */
    fun lastRequest(path: String) = server.store().lastReceived(path)?.reqDetail

    /** Idles until the stand-in has had no request for [quietMillis], so that the answers a screen asked for have come in. */
    fun waitQuiet(quietMillis: Long = 300) {
        var seen = -1
        var since = 0L
        waitFor {
            val count = server.store().received().size
            if (count != seen) {
                seen = count
                since = System.currentTimeMillis()
            }
            System.currentTimeMillis() - since >= quietMillis
        }
    }
}

/** Taps the launcher icon: SplashActivity, its 800 ms, then the ContainerActivity it opens. */
fun launchApp(): ContainerActivity {
    // The process starts the manifest's providers (androidx.startup's among them); Robolectric installs none unless asked.
    Robolectric.setupContentProvider(InitializationProvider::class.java)
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    idle(800)
    val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(ContainerActivity::class.java, next).setup().get().also { idle() }
}

/** Starts the app as a new user and skips the first-run guide, which leads to the login screen. */
fun launchToLogin(): ContainerActivity = launchApp().also { tapText(it.currentFragment!!.requireView(), "跳过") }

/** Starts the app and accepts the privacy agreement on the login screen, as a new user does. */
fun loginScreen(): Pair<ContainerActivity, View> {
    val app = launchToLogin()
    val agreement = shownDialogs(app.supportFragmentManager).single { "同意" in texts(it.requireView()) }
    tapText(agreement.requireView(), "同意")
    return app to app.currentFragment!!.requireView()
}

/** Starts the app and logs in as the seeded user with this phone (password Abc123456), up to the home page. */
fun launchLoggedIn(phone: String = "13800138000"): ContainerActivity {
    val (app, screen) = loginScreen()
    screen.type(R.id.etUserName, phone)
    screen.type(R.id.etPassword, "Abc123456")
    screen.findViewById<View>(R.id.login).performClick()
    waitFor { app.navController.currentDestination?.id == R.id.nav_home_flag }
    idle(100)
    return app
}

/** Turns the device: the system makes the activity again, and its fragments from their saved state; returns the new activity. */
inline fun <reified A : android.app.Activity> A.turned(): A {
    recreate()
    idle()
    return androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
        .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).filterIsInstance<A>().single()
}

/** Taps the toolbar's right-hand icon (the filter). */
fun tapToolbarIcon(screen: View) {
    val bar = screen.findViewById<ViewGroup>(R.id.toolbar)
    (0 until bar.childCount).map { bar.getChildAt(it) }.single { it.javaClass == android.widget.ImageView::class.java && it.visibility == View.VISIBLE }.performClick()
    idle()
}

/** Types [text] into the EditText [id] below this view. */
fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Runs the main looper for the given time, letting posted work and answers from the stand-in through. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles until [done] holds, for the network answers that arrive on other threads. */
fun waitFor(timeoutMillis: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle(10)
    }
}

val ContainerActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

/** The fragment the navigation shows now (its pending transaction done, so that it is the current destination's). */
val ContainerActivity.currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.navHostFragment)?.childFragmentManager?.let {
        it.executePendingTransactions()
        it.primaryNavigationFragment
    }

/** The dialog fragments shown anywhere below [manager], less the home dialog advert, which comes after login at a time of its own. */
fun shownDialogs(manager: FragmentManager): List<DialogFragment> = manager.fragments.flatMap {
    (if (it is DialogFragment && it !is AdvertDialogFragment && it.dialog?.isShowing == true) listOf(it) else emptyList()) + shownDialogs(it.childFragmentManager)
}

/** Every visible text below [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the visible view showing [text] below [view]. */
fun tapText(view: View, text: String) {
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    checkNotNull(find(view)) { "no \"$text\" on screen" }.performClick()
    idle()
}

/** Waits for the dialog showing [text] and taps its [button]. */
fun accountConfirm(app: ContainerActivity, text: String, button: String = "确定") {
    waitFor { shownDialogs(app.supportFragmentManager).any { text in texts(it.requireView()) } }
    tapText(shownDialogs(app.supportFragmentManager).first { text in texts(it.requireView()) }.requireView(), button)
}

/** Installs the WeChat app as the SDK checks for it (its signing certificate is the one the SDK holds). */
fun accountInstallWeChat() {
    val sdk = String(com.tencent.mm.opensdk.openapi.IWXAPI::class.java.getResourceAsStream("WXApiImplComm.class")!!.readBytes(), Charsets.ISO_8859_1)
    val cert = Regex("308202[0-9a-f]{200,}").find(sdk)!!.value
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
        packageName = "com.tencent.mm"
        signatures = arrayOf(android.content.pm.Signature(cert))
    })
}

/** WeChat's answer to the sign-in request: the SDK's message to the app's WXEntryActivity with an auth code. */
fun accountAnswerAsWeChat(code: String) {
    val app = RuntimeEnvironment.getApplication()
    val weChat = object : android.content.ContextWrapper(app) {
        override fun getPackageName() = "com.tencent.mm"
    }
    com.tencent.mm.opensdk.channel.MMessageActV2.send(weChat, com.tencent.mm.opensdk.channel.MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        bundle = android.os.Bundle().also { com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { this.code = code; state = "wx_login" }.toBundle(it) }
    })
    val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    Robolectric.buildActivity(com.alberix.huilaidian.merchant.wxapi.WXEntryActivity::class.java, intent).setup()
    idle()
}
/** Device, staff and card tests: taps (or long-taps) the nearest ancestor with a click listener of the view showing [text] below [view], e.g. a list row. */
fun tapRowOf(view: View, text: String, long: Boolean = false) {
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var target: View? = checkNotNull(find(view)) { "no \"$text\" on screen" }
    while (target != null && !(if (long) target.isLongClickable else target.hasOnClickListeners())) target = target.parent as? View
    checkNotNull(target) { "\"$text\" is not in a tappable row" }.let { if (long) it.performLongClick() else it.performClick() }
    idle()
}

/** Device, staff and card tests: waits until [screen] shows [text]; a timeout tells what was shown and the stand-in's last requests. */
fun waitShownOn(backend: BackendRule, text: String, screen: () -> View?) = try {
    waitFor { screen()?.let { texts(it).contains(text) } == true }
} catch (e: IllegalStateException) {
    throw AssertionError("no \"$text\" in ${screen()?.let { texts(it) }} after ${backend.server.store().received().takeLast(4)}")
}

/** The contrast ratio (WCAG) of the visible text [text] below [view] against the first plain colour behind it; 1 when the text is not opaque. */
fun contrastBehind(view: View, text: String): Double {
    fun find(v: View): TextView? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    val shown = checkNotNull(find(view)) { "no \"$text\" on screen" }
    var behind = 0
    var under: View? = shown
    while (under != null && Color.alpha(behind) == 0) {
        behind = (under.background as? ColorDrawable)?.color ?: 0
        under = under.parent as? View
    }
    val (a, b) = Color.luminance(shown.currentTextColor) to Color.luminance(behind)
    return if (Color.alpha(shown.currentTextColor) < 255) 1.0 else (maxOf(a, b) + 0.05) / (minOf(a, b) + 0.05)
}

/** The page that a navigation host of any activity shows now (a mini-program's native page, for one). */
val androidx.fragment.app.FragmentActivity.current: Fragment?
    get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

/** The mini-program asks the app to open a native page, as the uni bridge does; returns the page's activity. */
fun openNativePage(pageKey: String, args: String): com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity {
    val data = com.alibaba.fastjson.JSONObject.parseObject("""{"pageKey":"$pageKey","args":$args}""")
    check(io.dcloud.feature.sdk.DCUniMPSDK.getInstance().deliverEvent("__UNI__TEST", "openNativePage", data, io.dcloud.feature.unimp.DCUniMPJSCallback()))
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(com.alberix.huilaidian.merchant.activities.UniFragmentContainActivity::class.java, intent).setup().get().also { idle() }
}

/** Appeal tests: picks a photo from the gallery for each store photo of the appeal page [screen] in [page], each one uploaded to the COS stand-in. */
fun appealPickStorePhotos(backend: BackendRule, page: androidx.fragment.app.FragmentActivity, screen: View) {
    val store = backend.server.store()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    for ((id, name) in listOf(R.id.itemStoreFrontImage to "front", R.id.itemCashierImage to "cashier", R.id.itemStoreInHouseImage to "inside")) {
        val before = store.cosFiles.size()
        screen.findViewById<net.welvenia.android.uikit.form.UIKitFormItemImage>(id).imageView.performClick()
        idle()
        tapText(shownDialogs(page.supportFragmentManager).first { "相册" in texts(it.requireView()) }.requireView(), "相册")
        val photo = java.io.File(page.cacheDir, "$name.jpg").apply { outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) } }
        val pick = shadowOf(page).nextStartedActivityForResult
        check(pick.intent.action == android.content.Intent.ACTION_PICK)
        shadowOf(page).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        waitFor { store.cosFiles.size() == before + 1 }
    }
    backend.waitQuiet()
}
