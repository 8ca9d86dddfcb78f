/*
 * Hosts the login screen on a navigation base activity that needs no account, making the drawer
 * and content backgrounds transparent and hiding the toolbar. A close button, visible only when
 * the config shows the live item, opens the live screen when the stored init config also allows
 * it, then finishes. When the hosted login fragment reports success through LoginCallback, the
 * activity opens the challenges screen and finishes itself.
 */
package com.galvimex.andmaraphon.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseNavigationActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.live.LiveActivity
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.andmaraphon.utils.XitiTracker
import com.galvimex.andmaraphon.utils.start

class LoginActivity : BaseNavigationActivity(), LoginFragment.LoginCallback {

    override fun getLayoutResId(): Int = R.layout.activity_login

    companion object {
        /**
         * CLEAR_TOP removes any activities above an existing login screen in the task, and
         * NEW_TASK lets this intent be started from a context that is not an activity.
         */
        fun getLaunchIntent(context: Context): Intent =
            Intent(context, LoginActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
    }

    /**
     * Opts out of the base activity's account requirement, so this screen opens without a
     * signed-in user.
     */
    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These null-checked lookups skip any of the three views the layout lacks; the ones
        // present get transparent backgrounds.
        findViewById<DrawerLayout>(R.id.drawer)?.setStatusBarBackgroundColor(Color.TRANSPARENT)
        findViewById<FrameLayout>(R.id.content)?.setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.drawerContent)?.setBackgroundColor(Color.TRANSPARENT)
        val closeButton = findViewById<ImageView>(R.id.closeButton)
        closeButton.visibility = if (ProjectApi.config.isLiveItemShown) View.VISIBLE else View.GONE
        closeButton.setOnClickListener {
            // The live screen opens only when the stored init config exists and shows the live
            // item; a null config or false just finishes the activity.
            val config = PreferenceUtils.initConfig
            if (config?.isLiveItemShown == true) {
                startActivity(LiveActivity.getLaunchIntent(this))
            }

            finish()
        }
        XitiTracker.hitPage("2020::onboarding::connectez_vous")
        hideToolbar()
    }

    /**
     * Reached only through onLoginSucceeded; finishing here keeps back navigation from returning
     * to the login screen.
     */
    private fun startNextActivity() {
        start<ChallengesActivity>()
        finish()
    }

    override fun onLoginSucceeded() {
        startNextActivity()
    }
}
