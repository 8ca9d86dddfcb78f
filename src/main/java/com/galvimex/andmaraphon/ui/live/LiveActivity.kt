/*
 * Reads the init config once in onCreate and shows either the web view with the live URL or the
 * announcement text. The screen opens without an account.
 */
package com.galvimex.andmaraphon.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.api.ProjectApi
import kotlinx.android.synthetic.main.activity_live.*

/**
 * The live page once the live has started, else the text announcing it.
 */
class LiveActivity : BaseActivity() {

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        val config = ProjectApi.config
        liveWebView.isVisible = config.isLiveStarted
        if (config.isLiveStarted) {
            // JavaScript is enabled for the live page, and a plain WebViewClient keeps link loads
            // inside this view.
            liveWebView.settings.javaScriptEnabled = true
            liveWebView.webViewClient = WebViewClient()
            liveWebView.loadUrl(config.liveUrl)
        } else {
            // Nothing is loaded in this branch, so the web view stays empty.
            liveBeforeStartText.text = config.liveBeforeStart
        }
    }

    companion object {
        fun getLaunchIntent(context: Context): Intent = Intent(context, LiveActivity::class.java)
    }
}
