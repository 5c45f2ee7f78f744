package com.alberix.huilaidian.merchant

import android.os.Looper.getMainLooper
import androidx.navigation.fragment.NavHostFragment
import com.alberix.huilaidian.merchant.fragments.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashOpensContainerWithLoginScreenForNewUser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(799))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, next.component?.className)
        assertTrue(splash.get().isFinishing)

        val container = Robolectric.buildActivity(ContainerActivity::class.java, next).setup().get()
        shadowOf(getMainLooper()).idle()
        val host = container.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        assertEquals(R.id.loginFragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is LoginFragment)
    }
}
