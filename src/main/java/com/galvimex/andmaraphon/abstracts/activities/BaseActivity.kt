package com.galvimex.andmaraphon.abstracts.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.utils.AppUtils

/**
 * Base of every screen. A screen that requires an account, opened while nobody is logged in,
 * opens the login flow and finishes. Subclasses can test isFinishing after super.onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the first layout already uses the requested orientation.
        setOrientation()
        super.onCreate(savedInstanceState)
        if (isAccountRequired() && !ProjectApi.accountRepository.isLoggedId()) {
            startActivity(AppUtils.getLoginIntent(this))
            finish()
        }
    }

    /**
     * Locks screens to portrait. Override for another orientation.
     */
    open fun setOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    open fun isAccountRequired(): Boolean = true
}
