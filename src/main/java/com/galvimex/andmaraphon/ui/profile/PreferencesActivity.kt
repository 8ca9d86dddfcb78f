/*
 * As a BaseNavigationActivity it requires a logged-in account and gets the toolbar and drawer; its
 * layout is activity_preferences.
 */
package com.galvimex.andmaraphon.ui.profile

import android.os.Bundle
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseNavigationActivity

/**
 * Hosts PreferencesFragment; opened from the drawer.
 */
class PreferencesActivity : BaseNavigationActivity() {

    override fun getLayoutResId() = R.layout.activity_preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first: the navigation toolbar takes the activity title in super.onCreate.
        setTitle(R.string.menu_preferences)
        super.onCreate(savedInstanceState)
    }
}
