/*
 * Starts SplashActivity with the server up and then down, and checks that a first start goes to
 * OnBoardingActivity either way, with a live item only in the config fetched from the server.
 */
package com.galvimex.andmaraphon

import com.galvimex.andmaraphon.ui.onboarding.activity.OnBoardingActivity
import com.galvimex.andmaraphon.ui.splash.SplashActivity
import com.galvimex.andmaraphon.utils.PreferenceUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun startSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: String? = null
        // The splash moves on only after its startup work ends, so the helper polls until
        // Robolectric records the next started activity and returns that activity's class name;
        // waitUntil fails after five seconds if none starts.
        TestSupport.waitUntil {
            next = shadowOf(splash).nextStartedActivity?.component?.className
            next != null
        }
        return next
    }

    @Test
    fun firstStartOpensOnboardingWithTheServedConfig() {
        TestSupport.startServer()
        assertEquals(OnBoardingActivity::class.java.name, startSplash())
        assertNotNull(PreferenceUtils.initConfig!!.liveItem)
    }

    @Test
    fun startsOnTheBundledConfigWithTheServerDown() {
        TestSupport.stopServer()
        assertEquals(OnBoardingActivity::class.java.name, startSplash())
        // With the server stopped, initConfig is still set, but it has no live item.
        assertNull(PreferenceUtils.initConfig!!.liveItem)
    }
}
