package com.galvimex.andmaraphon.ui.live

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.api.ProjectApi
import kotlinx.android.synthetic.main.activity_live.*

/**
 * Shows the live stream page once the live has started, else the text announcing it.
 */
class LiveActivity : BaseActivity() {

    override fun isAccountRequired(): Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        val config = ProjectApi.config
        if (config.isLiveStarted) {
            liveBeforeStartText.visibility = View.GONE
            liveWebView.visibility = View.VISIBLE
            liveWebView.settings.javaScriptEnabled = true
            // Links open inside the screen rather than in a browser.
            liveWebView.webViewClient = WebViewClient()
            liveWebView.loadUrl(config.liveUrl)
        } else {
            liveWebView.visibility = View.GONE
            liveBeforeStartText.visibility = View.VISIBLE
            liveBeforeStartText.text = config.liveBeforeStart.orEmpty()
        }
    }

    companion object {
        fun getLaunchIntent(context: Context): Intent = Intent(context, LiveActivity::class.java)
    }
}
