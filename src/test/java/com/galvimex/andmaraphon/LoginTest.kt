/*
 * Tests the login screen and the screens around it under Robolectric. The top-level helpers do the
 * common steps: launch builds an activity through its whole start-up, click taps a view and drains
 * the main looper, started reads the next intent an activity started, and logInAs fills and
 * submits the form. storeLive puts a config with a live item into preferences. Tests that need the
 * network either use TestSupport's server or start their own HttpServer on port 8089, and they
 * stop TestSupport's server first so the port is free. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each check needs the dialog it waits for to be the newest one.
 */
package com.galvimex.andmaraphon

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.api.init.InitApiManager
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.live.LiveActivity
import com.galvimex.andmaraphon.ui.login.LoginActivity
import com.galvimex.andmaraphon.ui.postsplashlive.LiveOrLoginActivity
import com.galvimex.andmaraphon.ui.web.WebActivity
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * setup() takes the activity through create, start, post-create, resume and visible, so its views
 * are ready for clicks.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    // Idling the main looper runs what the click posted, such as started activities or dialogs,
    // before the caller checks anything.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Each call removes the intent it returns, so a second call gives the next intent or null.
 */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

/**
 * Comparing class names lets a null intent fail the assertion instead of throwing.
 */
fun Intent?.opens(type: Class<*>) = assertEquals(type.name, this?.component?.className)

/**
 * eachFailureShowsItsMessage changes one of these default values at a time to reach a given error.
 */
fun Activity.logInAs(email: String, password: String = "secret1", code: String = "RUN21") {
    findViewById<TextView>(R.id.inputEmail).text = email
    findViewById<TextView>(R.id.inputPassword).text = password
    findViewById<TextView>(R.id.inputCompanyCode).text = code
    click(R.id.connectionContainer)
}

/** Stores a config whose live item ends at [end] (s); [reread] makes ProjectApi.config read it too. */
fun storeLive(end: Long?, reread: Boolean = true) {
    // The second LiveItem argument is the url that LiveActivity loads, and the fifth is the
    // before-start text, as liveOrLoginLiveAndWebScreens asserts.
    PreferenceUtils.initConfig = InitConfig(InitConfig.LiveItem(true, "http://live", null, end, "Soon", null, null, null))
    if (reread) ProjectApi.initApiManager = InitApiManager(RuntimeEnvironment.getApplication())
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * android.R.id.message is the AlertDialog's message view. The !! fails the test if the dialog
     * has no message.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun registeredRunnerLogsInAndOpensChallenges() {
        TestSupport.startServer()
        val activity = launch(LoginActivity::class.java)
        // Turned on before logging in, so the test can check it is saved both as a consent purpose
        // and as a non-public account.
        activity.findViewById<CompoundButton>(R.id.profilePrivateSwitch).isChecked = true
        activity.logInAs("runner@example.com")
        // Read right after the click, while the request is still in flight.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        TestSupport.waitUntil { activity.isFinishing }
        activity.started().opens(ChallengesActivity::class.java)
        assertFalse(progress.isShowing)
        assertEquals("1001", ProjectApi.accountRepository.getUserId())
        assertFalse(ProjectApi.accountRepository.isAccountPublic)
        // The default of false means the check passes only if true was actually written.
        assertTrue(PreferenceUtils.preferences.getBoolean("purpose_Profile_privacy", false))
    }

    @Test
    fun eachFailureShowsItsMessage() {
        TestSupport.startServer()
        val activity = launch(LoginActivity::class.java)
        fun answer(email: String, password: String = "secret1", code: String = "RUN21"): AlertDialog {
            // The previous dialog is kept, so the wait ends only on a new AlertDialog and not on
            // the one left by the earlier answer.
            val before = ShadowDialog.getLatestDialog()
            activity.logInAs(email, password, code)
            TestSupport.waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !== before } }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // The event name fills the not-paid message; the other messages ignore it.
        fun assertAnswer(message: Int, email: String, password: String = "secret1", code: String = "RUN21") =
            assertEquals(activity.getString(message, "AndMaraphon"), answer(email, password, code).message())
        // Each email, or the changed password or company code, makes the test server return one
        // particular error.
        assertAnswer(R.string.login_failed_message_wrong_creds, "runner@example.com", "wrong")
        assertAnswer(R.string.login_failed_message_no_bib, "notpaid@example.com")
        assertAnswer(R.string.login_failed_message_not_registered, "nobody@example.com")
        // An empty email gives the same message as an unknown one.
        assertAnswer(R.string.login_failed_message_not_registered, "")
        assertAnswer(R.string.login_failed_invalid_company_code, "runner@example.com", code = "BAD")
        assertAnswer(R.string.login_failed_weak_password, "weak@example.com")
        assertAnswer(R.string.login_failed_message_maintenance, "maintenance@example.com")
        assertAnswer(R.string.login_failed_message_term_changed, "terms@example.com")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button of the terms-changed dialog starts WebActivity with the terms url
        // under its url_extra key.
        val web = activity.started()
        web.opens(WebActivity::class.java)
        assertEquals("http://localhost:8089/pages/terms.html", web?.getStringExtra("url_extra"))
        // With the server down, the generic failure message shows and no account is logged in.
        TestSupport.stopServer()
        assertAnswer(R.string.login_failed_message, "runner@example.com")
        assertFalse(ProjectApi.accountRepository.isLoggedIn())
    }

    @Test
    fun forgotPasswordInfoAndPrivateSwitch() {
        TestSupport.stopServer()
        // Every request body is kept in the order it arrives; the check below reads the second
        // one.
        val bodies = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0)
        server.createContext("/") { exchange ->
            bodies += exchange.requestBody.reader().readText()
            // Every request gets the same success reply, with a public user whose id is 7.
            val reply = """{"user":{"id":"7","is_public":true},"user_result":"success"}""".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.write(reply)
            exchange.close()
        }
        server.start()
        try {
            // A login through the server comes first and stores a public user, so the login screen
            // opens with that user's state.
            TestSupport.logIn()
            val activity = launch(LoginActivity::class.java)
            activity.click(R.id.forgotPasswordTextView)
            // The _en page is opened, so the language resolves to English in this test.
            assertEquals("http://localhost:8089/pages/forgot_password_en.html", activity.started()?.getStringExtra("url_extra"))
            activity.click(R.id.infoButton)
            assertEquals(activity.getString(R.string.login_make_public_message), (ShadowDialog.getLatestDialog() as AlertDialog).message())
            // The stored user is public: the private switch is off, and login sends it negated
            assertFalse(activity.findViewById<CompoundButton>(R.id.profilePrivateSwitch).isChecked)
            activity.logInAs("runner@example.com")
            TestSupport.waitUntil { bodies.size == 2 }
            // A plain contains check on the raw body, so it matches only compact JSON with no
            // space after the colon.
            assertTrue(bodies[1].contains("\"is_public\":true"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun closeButtonOpensTheLiveElseIsHidden() {
        // A fresh test has no live item, and the close button is GONE.
        assertEquals(View.GONE, launch(LoginActivity::class.java).findViewById<View>(R.id.closeButton).visibility)
        // storeLive rereads the config, so ProjectApi.config has the live item and the close
        // button opens LiveActivity.
        storeLive(null)
        val live = launch(LoginActivity::class.java)
        live.click(R.id.closeButton)
        live.started().opens(LiveActivity::class.java)
        // The stored config is cleared without a reread. The close button then finishes the login
        // screen and starts nothing.
        PreferenceUtils.initConfig = null
        val stored = launch(LoginActivity::class.java)
        stored.click(R.id.closeButton)
        assertTrue(stored.isFinishing)
        assertNull(stored.started())
    }

    @Test
    fun liveOrLoginLiveAndWebScreens() {
        storeLive(null)
        // With a live item set, getLoginIntent points to LiveOrLoginActivity.
        val choice = AppUtils.getLoginIntent(RuntimeEnvironment.getApplication())
        choice.opens(LiveOrLoginActivity::class.java)
        // The same choice intent launches two separate activities, one for each button.
        val watch = launch(LiveOrLoginActivity::class.java, choice)
        watch.click(R.id.watchLiveButton)
        val live = launch(LiveActivity::class.java, watch.started())
        assertEquals("http://live", shadowOf(live.findViewById<WebView>(R.id.liveWebView)).lastLoadedUrl)
        val login = launch(LiveOrLoginActivity::class.java, choice)
        login.click(R.id.loginButton)
        login.started().opens(LoginActivity::class.java)
        // An end time far ahead, given in seconds, means the live has not started, so LiveActivity
        // shows the before-start text.
        storeLive(4102444800)
        assertEquals("Soon", launch(LiveActivity::class.java).findViewById<TextView>(R.id.liveBeforeStartText).text)
        // Any activity serves as the Context for getLaunchIntent.
        val web = launch(WebActivity::class.java, WebActivity.getLaunchIntent(live, "http://page"))
        assertEquals("http://page", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
