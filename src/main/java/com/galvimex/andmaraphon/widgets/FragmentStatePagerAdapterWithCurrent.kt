/*
 * Subclasses supply the pages. The ViewPager calls setPrimaryItem once the shown page settles, and
 * the adapter records the page before the parent runs. Because of that timing, currentFragment can
 * still hold the previous page during onPageSelected. Only the current fragment is resumed.
 */
package com.galvimex.andmaraphon.widgets

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A FragmentStatePagerAdapter that exposes the page the ViewPager shows (null before the first).
 */
abstract class FragmentStatePagerAdapterWithCurrent(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var currentFragment: Fragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as? Fragment
        super.setPrimaryItem(container, position, `object`)
    }
}
