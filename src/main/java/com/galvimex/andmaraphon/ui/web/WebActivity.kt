package com.galvimex.andmaraphon.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.utils.getCompatDrawable

/**
 * Shows a web page, such as the terms or the forgotten-password page, under a toolbar whose arrow
 * closes it.
 */
class WebActivity : BaseActivity() {

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = getCompatDrawable(R.drawable.ic_arrow_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // A restored fragment already holds the page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, PdfWebFragment.newInstance(intent.getStringExtra(URL_EXTRA).orEmpty()))
                .commit()
        }
    }

    companion object {
        private const val URL_EXTRA = "url_extra"

        fun getLaunchIntent(context: Context, url: String): Intent =
            Intent(context, WebActivity::class.java).putExtra(URL_EXTRA, url)
    }
}
