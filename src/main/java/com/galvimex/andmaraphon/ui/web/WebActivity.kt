/*
 * Opens a url under the shared toolbar layout. getLaunchIntent puts the url in the intent, and
 * onCreate hands it to a PdfWebFragment in the container. isAccountRequired returns false, so the
 * screen can be opened before anyone logs in.
 */
package com.galvimex.andmaraphon.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.utils.getCompatDrawable
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * A web page (terms, forgotten password) under a toolbar whose arrow closes it.
 */
class WebActivity : BaseActivity() {

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        toolbar.navigationIcon = getCompatDrawable(R.drawable.ic_arrow_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The fragment is replaced on every creation, recreation included. A missing url extra
        // becomes an empty string.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, PdfWebFragment.newInstance(intent.getStringExtra(URL_EXTRA).orEmpty()))
            .commit()
    }

    companion object {
        private const val URL_EXTRA = "url_extra"

        fun getLaunchIntent(context: Context, url: String): Intent =
            Intent(context, WebActivity::class.java).putExtra(URL_EXTRA, url)
    }
}
