/*
 * onCreate sets the shared base layout and inflates the subclass layout into its content
 * container. The toolbar's arrow icon opens the drawer from the start edge, and each drawer entry
 * closes the drawers before starting its target. Because this runs inside onCreate, the subclass's
 * own views exist once super.onCreate returns.
 */
package com.galvimex.andmaraphon.abstracts.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.ui.profile.PreferencesActivity
import com.galvimex.andmaraphon.utils.AppUtils
import kotlinx.android.synthetic.main.activity_base_navigation.*

/**
 * A toolbar and a drawer (preferences, technical assistance) around the layout of getLayoutResId.
 */
abstract class BaseNavigationActivity : BaseActivity() {

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_navigation)
        // With content as the parent, this inflate attaches the subclass layout to that container
        // directly.
        layoutInflater.inflate(getLayoutResId(), content)
        // The activity title is read at this point, so a subclass sets its title before calling
        // super, as PreferencesActivity does.
        navigationToolbar.title = title
        navigationToolbar.navigationIcon = DrawerArrowDrawable(navigationToolbar.context)
        navigationToolbar.setNavigationOnClickListener { drawer.openDrawer(GravityCompat.START) }
        menuPreferences.setOnClickListener {
            drawer.closeDrawers()
            startActivity(Intent(this, PreferencesActivity::class.java))
        }
        menuTechAssistance.setOnClickListener {
            drawer.closeDrawers()
            AppUtils.startMailToTechnicalAssistanceIntent(this)
        }
    }

    // Removing the toolbar from the layout also removes its drawer button.
    fun hideToolbar() {
        navigationToolbar.visibility = View.GONE
    }
}
