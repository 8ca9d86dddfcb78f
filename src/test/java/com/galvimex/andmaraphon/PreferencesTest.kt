/*
 * Checks PreferencesActivity under Robolectric: the language buttons with their confirm dialog,
 * the distance and speed unit buttons, the notification and private switches, and the nested
 * connected-apps fragment. Every test opens the screen through open, which first makes sure
 * StandInServer runs and logs the runner in, so the account-backed parts have a user. Where a test
 * reopens the screen, the second activity shows that choices come back from storage and not from
 * the first screen's state.
 */
package com.galvimex.andmaraphon

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.onboarding.fragment.SportAppsAddedFragment
import com.galvimex.andmaraphon.ui.profile.PreferencesActivity
import com.galvimex.andmaraphon.ui.splash.SplashActivity
import com.galvimex.andmaraphon.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    // startServer does nothing when a server is already up, so a second open in one test reuses
    // it; logIn blocks until the login reply arrives.
    private fun open(): PreferencesActivity {
        TestSupport.startServer()
        TestSupport.logIn()
        return Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    // A unit or language button counts as selected when its text is white; any other colour reads
    // as unselected.
    private fun Activity.isSelected(id: Int) = findViewById<TextView>(id).currentTextColor == Color.WHITE

    private fun Activity.isChecked(id: Int) = findViewById<CompoundButton>(id).isChecked

    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idling after the click lets work that the dialog queued on the main looper run before
        // the assertions.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun languageRestartsFromSplashOnOkAndCancelKeepsIt() {
        val activity = open()
        activity.click(R.id.frLanguageBtn)
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        // Cancel leaves the saved language at en and the English button still highlighted.
        assertEquals("en", PreferenceUtils.getCurrentLang())
        assertTrue(activity.isSelected(R.id.enLanguageBtn))
        activity.click(R.id.frLanguageBtn)
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals("fr", PreferenceUtils.getCurrentLang())
        // OK saves fr and restarts the app from SplashActivity, which is read from the next
        // started intent.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun savedLanguageAppliesToAFreshlyStartedScreen() {
        PreferenceUtils.saveLang("fr")
        // Vitesse is the French label of the speed button, so a language saved before the screen
        // opens is applied to it.
        assertEquals("Vitesse", open().findViewById<TextView>(R.id.speedBtn).text)
    }

    @Test
    fun unitChoicesAreSavedHighlightedAndShownOnReopening() {
        val activity = open()
        activity.click(R.id.milesBtn)
        activity.click(R.id.paceBtn)
        assertEquals(Metric.MILES, PreferenceUtils.getCurrentMetric())
        assertEquals(SpeedMeasurement.PACE, PreferenceUtils.getCurrentMeasurement())
        for (screen in listOf(activity, open())) {
            // The order is km, miles, speed, pace, so true at positions 1 and 3 means miles and
            // pace are highlighted, both on the live screen and on a fresh one.
            val selected = listOf(R.id.kmBtn, R.id.milesBtn, R.id.speedBtn, R.id.paceBtn).map { screen.isSelected(it) }
            assertEquals(listOf(false, true, false, true), selected)
        }
    }

    @Test
    fun notificationSwitchesAreStoredAndShownOnReopening() {
        open().click(R.id.switchNotificationChallenge)
        // One click turns the challenge switch off, so it starts on; the choice is stored under
        // notification_key_challenges.
        assertFalse(NotificationUtils.isEnabled("notification_key_challenges"))
        val reopened = open()
        assertFalse(reopened.isChecked(R.id.switchNotificationChallenge))
        // The friends switch was not touched and still reads on, so each switch is stored
        // separately.
        assertTrue(reopened.isChecked(R.id.switchNotificationFriends))
    }

    @Test
    fun privateSwitchSendsThePublicFlagToTheServer() {
        val activity = open()
        // The account starts public, so the private switch starts off.
        assertFalse(activity.isChecked(R.id.switchPrivate))
        activity.click(R.id.switchPrivate)
        // The change reaches the server off the main thread; the test waits until the repository
        // reports the account as not public.
        TestSupport.waitUntil { !ProjectApi.accountRepository.isAccountPublic }
        // The newest XitiTracker log line is the click hit for the private profile.
        assertEquals("click: 2020::profil_privé", ShadowLog.getLogsForTag("XitiTracker").last().msg)
    }

    @Test
    fun connectedAppsShowInTheirContainer() {
        val preferences = open().supportFragmentManager.findFragmentById(R.id.preferencesFragment)!!
        val apps = preferences.childFragmentManager.findFragmentById(R.id.connectedAppsContainer)
        // The connected-apps list sits two fragment levels down, as a child of the preferences
        // fragment, and it must be displayed.
        assertTrue(apps is SportAppsAddedFragment && apps.view!!.isShown)
    }
}
