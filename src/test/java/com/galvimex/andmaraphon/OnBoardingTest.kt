/*
 * Drives OnBoardingActivity under Robolectric across its three ViewPager pages: the info page with
 * the terms checkbox and language buttons, the login page, and the page listing sport apps. It
 * also checks where close and next lead, how account-only screens react, and what the drawer
 * opens. Each test builds a fresh activity through open, which passes selectLogin into the launch
 * intent. It then clicks views and reads visibility, the pager index, started intents, stored
 * preferences and the XitiTracker log. Tests that need an account start StandInServer first.
 */
package com.galvimex.andmaraphon

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.live.LiveActivity
import com.galvimex.andmaraphon.ui.login.LoginActivity
import com.galvimex.andmaraphon.ui.onboarding.activity.OnBoardingActivity
import com.galvimex.andmaraphon.ui.profile.PreferencesActivity
import com.galvimex.andmaraphon.utils.PreferenceUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    /**
     * With selectLogin true the pager opens on page 1, the login page, as the login test asserts;
     * the default opens on page 0.
     */
    private fun open(selectLogin: Boolean = false) = launch(
        OnBoardingActivity::class.java, OnBoardingActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), selectLogin)
    )

    /**
     * Returns one Boolean per id, in argument order, true only for View.VISIBLE, so INVISIBLE and
     * GONE both read false.
     */
    private fun Activity.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Zero-based index: 0 is the info page and 1 the login page.
     */
    private fun Activity.page() = findViewById<ViewPager>(R.id.viewPager).currentItem

    @Test
    fun infoPageConditionsButtonsAndPageHits() {
        val activity = open()
        // One indicator child per page, so the pager is expected to hold three pages.
        assertEquals(3, activity.findViewById<ViewGroup>(R.id.indicator).childCount)
        val buttons = intArrayOf(R.id.prev, R.id.next, R.id.onBoardingCloseButton, R.id.trackingLiveButton)
        // Before the terms are accepted only next is visible: there is no prev on the first page
        // and no close or live button.
        assertEquals(listOf(false, true, false, false), activity.shown(*buttons))
        activity.click(R.id.conditionsText)
        // The conditions link starts another activity with the English terms page URL in
        // url_extra, built from the current language.
        assertEquals("http://localhost:8089/pages/cgu_en.html", activity.started()?.getStringExtra("url_extra"))
        activity.click(R.id.acceptConditionsCheckbox)
        // Ticking the box both clears mustShowTutorial and stores purpose_CGU as true in the
        // shared preferences.
        assertFalse(PreferenceUtils.mustShowTutorial)
        assertTrue(PreferenceUtils.preferences.getBoolean("purpose_CGU", false))
        // Once the terms are accepted, the close button appears beside next.
        assertEquals(listOf(false, true, true, false), activity.shown(*buttons))
        activity.click(R.id.next)
        assertEquals(1, activity.page())
        // On page 1 only prev remains; next and close are hidden there.
        assertEquals(listOf(true, false, false, false), activity.shown(*buttons))
        // Moving to the login page sends a page hit, which shows up in the log under the
        // XitiTracker tag.
        assertTrue(ShadowLog.getLogsForTag("XitiTracker").any { it.msg == "page: 2020::onboarding::connectez_vous" })
    }

    @Test
    fun nextScrollsToTheConditionsThenShowsTheHint() {
        val activity = open()
        // A 5000 px minimum height makes the info content taller than the scroll view, so there is
        // room to scroll; idling the looper lets the new layout run before the clicks.
        activity.findViewById<View>(R.id.infoContainer).minimumHeight = 5000
        ShadowLooper.idleMainLooper()
        val scroll = activity.findViewById<ScrollView>(R.id.contentScrollView)
        // Robolectric does not draw, so a smooth scroll would never move
        scroll.isSmoothScrollingEnabled = false
        activity.click(R.id.next)
        // With the terms not yet accepted, the first next scrolls down to the conditions instead
        // of paging and shows no toast.
        assertTrue(scroll.scrollY > 0)
        assertNull(ShadowToast.getTextOfLatestToast())
        activity.click(R.id.next)
        // The second next, with the conditions in view but still unaccepted, only shows the hint
        // toast, and the pager stays on page 0.
        assertEquals(activity.getString(R.string.onboarding_tutorial_accept_conditions_hint_message), ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.page())
    }

    @Test
    fun languagePickerRebuildsThePagesInTheNewLanguage() {
        val activity = open()
        activity.click(R.id.frLanguageBtn)
        // The French button saves fr as the current language, and the visible texts switch without
        // reopening the activity.
        assertEquals("fr", PreferenceUtils.getCurrentLang())
        assertEquals("Suivant", activity.findViewById<TextView>(R.id.next).text)
        val conditions = activity.findViewById<TextView>(R.id.conditionsText)
        assertEquals("Conditions d'utilisation", conditions.text)
        activity.click(R.id.frLanguageBtn)
        // Pressing the language already in use keeps the same TextView instance, so the pages are
        // rebuilt only when the language actually changes.
        assertSame(conditions, activity.findViewById<View>(R.id.conditionsText))
    }

    @Test
    fun loginPageLogsInAndShowsTheNextPage() {
        // The login request goes over HTTP to this server, so it must be running before the screen
        // opens.
        TestSupport.startServer()
        val activity = open(selectLogin = true)
        assertEquals(1, activity.page())
        activity.logInAs("runner@example.com")
        // The login reply arrives off the main thread, so the test polls the main looper until the
        // pager has moved to page 2.
        TestSupport.waitUntil { activity.page() == 2 }
        assertTrue(ProjectApi.accountRepository.isLoggedIn())
    }

    @Test
    fun connectPageListsTheAppsWithClientIds() {
        // One TextView per app, read in display order.
        val apps = open(true).findViewById<ViewGroup>(R.id.sportAppsList).children.map { (it as TextView).text }
        assertEquals(listOf("Suunto", "Garmin"), apps.toList())
    }

    @Test
    fun nextOrCloseOpensChallengesElseLiveElseFinishes() {
        val nobody = open()
        nobody.click(R.id.onBoardingCloseButton)
        // With nobody logged in and no live stored, close only finishes and starts nothing.
        assertTrue(nobody.isFinishing)
        assertNull(nobody.started())
        storeLive(null, reread = false)
        val live = open()
        live.click(R.id.onBoardingCloseButton)
        // After storeLive(null, reread = false), the same close button starts LiveActivity instead
        // of only finishing.
        live.started().opens(LiveActivity::class.java)
        TestSupport.startServer()
        TestSupport.logIn()
        // The live entry stored above is not cleared in between, so this case shows that a
        // logged-in runner gets ChallengesActivity ahead of it; from page 1, two next presses
        // reach page 2 and then go past it.
        val loggedIn = open(true)
        loggedIn.click(R.id.next)
        loggedIn.click(R.id.next)
        loggedIn.started().opens(ChallengesActivity::class.java)
    }

    @Test
    fun screenRequiringAnAccountOpensLoginWhenNobodyIsLoggedIn() {
        val activity = launch(ChallengesActivity::class.java)
        // Opened with no account logged in, ChallengesActivity finishes at once and starts
        // OnBoardingActivity instead.
        assertTrue(activity.isFinishing)
        activity.started().opens(OnBoardingActivity::class.java)
    }

    @Test
    fun drawerOpensPreferencesAndTechnicalAssistance() {
        // The drawer's started intent carries the mail intent in its EXTRA_INTENT extra; either !!
        // fails the test if that intent or the extra is missing.
        fun Activity.mail() = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val loggedOut = launch(LoginActivity::class.java)
        loggedOut.click(R.id.menuTechAssistance)
        // Logged out, the body is two blank lines, a separator and only the version line.
        assertEquals("\n\n----\nVersion: 1.0.0 (2)", loggedOut.mail().getStringExtra(Intent.EXTRA_TEXT))
        TestSupport.startServer()
        TestSupport.logIn()
        val activity = launch(ChallengesActivity::class.java)
        activity.click(R.id.menuPreferences)
        activity.started().opens(PreferencesActivity::class.java)
        activity.click(R.id.menuTechAssistance)
        val mail = activity.mail()
        // The mail data is a mailto-style URI whose scheme-specific part is the support address.
        assertEquals("support@example.com", mail.data?.schemeSpecificPart)
        assertEquals("AndMaraphon - Technical assistance - Camille Runner", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // Logged in, the subject gains the runner's name and the body gains a User ID line above
        // the version.
        assertEquals("\n\n----\nUser ID: 1001\nVersion: 1.0.0 (2)", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
