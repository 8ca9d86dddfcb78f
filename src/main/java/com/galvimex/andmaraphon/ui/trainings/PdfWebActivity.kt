/*
 * Shows a PDF from a URL full screen in landscape. getLaunchIntent stores the URL as an extra, and
 * onCreate passes it to a PdfWebFragment in R.id.fragmentContainer and wires the toolbar arrow to
 * finish().
 */
package com.galvimex.andmaraphon.ui.trainings

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.ui.web.PdfWebFragment
import com.galvimex.andmaraphon.utils.getCompatDrawable

class PdfWebActivity : BaseActivity() {
    override fun setOrientation() {
        // Sensor landscape allows either landscape direction but never portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate and let content lay out behind the system bars
        // while insets stay stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val url = intent.getStringExtra(URL_EXTRA)

        // A missing extra becomes an empty string, so the fragment always receives a non-null URL.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, PdfWebFragment.newInstance(url ?: ""))
            .commit()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = getCompatDrawable(R.drawable.ic_arrow_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    companion object {
        val URL_EXTRA = "url_extra"

        fun getLaunchIntent(context: Context, url: String): Intent {
            return Intent(context, PdfWebActivity::class.java).apply {
                putExtra(URL_EXTRA, url)
            }
        }
    }
}
