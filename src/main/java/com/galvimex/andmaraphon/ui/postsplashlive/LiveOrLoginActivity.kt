/*
 * A two-choice screen that opens without an account. Each button starts its target and finishes
 * this screen, so back does not return here.
 */
package com.galvimex.andmaraphon.ui.postsplashlive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.ui.live.LiveActivity
import com.galvimex.andmaraphon.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_live_or_login.*

/**
 * Opened instead of the onboarding once the live has started: watch it, or log in.
 */
class LiveOrLoginActivity : BaseActivity() {

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_or_login)
        // LiveActivity also requires no account, so this path works before login.
        watchLiveButton.setOnClickListener {
            startActivity(LiveActivity.getLaunchIntent(this))
            finish()
        }
        loginButton.setOnClickListener {
            // Goes straight to LoginActivity's intent, not through AppUtils.getLoginIntent as
            // other screens do.
            startActivity(LoginActivity.getLaunchIntent(this))
            finish()
        }
    }

    companion object {
        fun getLaunchIntent(context: Context): Intent = Intent(context, LiveOrLoginActivity::class.java)
    }
}
