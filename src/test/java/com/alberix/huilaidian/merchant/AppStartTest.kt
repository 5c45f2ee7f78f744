/*
 * Follows a first launch under Robolectric, with BackendRule starting the backend for the test.
 * Idling alone leaves the splash without a started activity. Only after 800 ms of looper time does
 * it open ContainerActivity and finish. The container opens on the guide. Tapping 跳过 moves to the
 * login screen, which shows one dialog containing 温馨提示.
 */
package com.alberix.huilaidian.merchant

import android.os.Looper.getMainLooper
import com.alberix.huilaidian.merchant.fragments.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun splashOpensContainerWithLoginScreenForNewUser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Runs only tasks already due, so the splash's delayed start must not have happened yet.
        shadowOf(getMainLooper()).idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        // Advances the looper clock far enough for the delayed start to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, next.component?.className)
        assertTrue(splash.get().isFinishing)

        // Robolectric only records the intent; building the activity from it plays the system's
        // part.
        val container = Robolectric.buildActivity(ContainerActivity::class.java, next).setup().get()
        idle()
        assertEquals(R.id.appGuideFragment, container.navController.currentDestination?.id)
        // currentFragment runs pending navigation transactions first, so the tap lands on the
        // guide's own view.
        tapText(container.currentFragment!!.requireView(), "跳过")
        assertEquals(R.id.loginFragment, container.navController.currentDestination?.id)
        assertTrue("温馨提示" in texts(shownDialogs(container.supportFragmentManager).single().requireView()))
        assertTrue(container.currentFragment is LoginFragment)
    }
}
