/*
 * Holds small Context and ViewPager helpers: starting an activity by its type, reading a drawable
 * the compatible way, and reporting each page a ViewPager selects.
 */
package com.galvimex.andmaraphon.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.galvimex.andmaraphon.abstracts.TrackPageInterface
import com.galvimex.andmaraphon.widgets.FragmentStatePagerAdapterWithCurrent

/**
 * The reified T lets callers write start<SomeActivity>() with no class argument; the intent
 * carries no extras.
 */
inline fun <reified T : Activity> Context.start() {
    startActivity(Intent(this, T::class.java))
}

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Tracks each selected page that is a TrackPageInterface (looked up by position: currentFragment lags).
 */
fun ViewPager.addOnPageSelectedTrackingListener(adapter: FragmentStatePagerAdapterWithCurrent) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        // instantiateItem returns the fragment already made for that position, or makes it. The
        // tracked page is therefore the one just selected.
        override fun onPageSelected(position: Int) {
            (adapter.instantiateItem(this@addOnPageSelectedTrackingListener, position) as? TrackPageInterface)
                ?.trackPage()
        }
    })
}
