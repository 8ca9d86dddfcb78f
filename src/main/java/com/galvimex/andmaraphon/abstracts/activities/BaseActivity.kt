/*
 * The locale and the setOrientation hook run before the framework's onCreate, and the account
 * check runs after it. A redirected screen still runs its subclass's onCreate, which is why
 * ChallengesActivity checks isFinishing.
 */
package com.galvimex.andmaraphon.abstracts.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.andmaraphon.utils.PreferenceUtils

/**
 * Every screen opens in the saved language. A screen that requires an account, opened while nobody
 * is logged in, opens the login flow and finishes.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.setLocale(this, PreferenceUtils.getCurrentLang())
        setOrientation()
        super.onCreate(savedInstanceState)
        if (isAccountRequired() && !ProjectApi.accountRepository.isLoggedIn()) {
            startActivity(AppUtils.getLoginIntent(this))
            finish()
        }
    }

    open fun setOrientation() {
    }

    /**
     * Entry screens (splash, live, live-or-login) return false so they open without an account.
     */
    open fun isAccountRequired(): Boolean = true
}
