package com.galvimex.andmaraphon.abstracts.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.ui.profile.PreferencesActivity
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.andmaraphon.utils.getCompatDrawable

/**
 * A screen with a toolbar and a side drawer. The layout of getLayoutResId is inflated into the
 * content frame. The drawer opens the preferences screen and the technical-assistance e-mail.
 */
abstract class BaseNavigationActivity : BaseActivity() {

    private lateinit var drawer: DrawerLayout
    private lateinit var navigationToolbar: Toolbar

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_navigation)
        layoutInflater.inflate(getLayoutResId(), findViewById<FrameLayout>(R.id.content), true)

        drawer = findViewById(R.id.drawer)
        navigationToolbar = findViewById(R.id.navigationToolbar)
        navigationToolbar.title = title
        navigationToolbar.navigationIcon = getCompatDrawable(R.drawable.ic_menu)
        navigationToolbar.setNavigationOnClickListener { drawer.openDrawer(GravityCompat.START) }

        findViewById<View>(R.id.menuPreferences).setOnClickListener {
            drawer.closeDrawer(GravityCompat.START)
            startActivity(Intent(this, PreferencesActivity::class.java))
        }
        findViewById<View>(R.id.menuTechAssistance).setOnClickListener {
            drawer.closeDrawer(GravityCompat.START)
            AppUtils.startMailToTechnicalAssistanceIntent(this)
        }
    }

    fun hideToolbar() {
        navigationToolbar.visibility = View.GONE
    }
}
