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
 * Starts activity T with a plain intent.
 */
inline fun <reified T : Activity> Context.start() {
    startActivity(Intent(this, T::class.java))
}

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

/**
 * Tracks each page as it is selected, when it is a TrackPageInterface. The page is looked up by
 * position: after a swipe the adapter's currentFragment is updated only once the scroll ends.
 * instantiateItem returns the page the pager already holds.
 */
fun ViewPager.addOnPageSelectedTrackingListener(adapter: FragmentStatePagerAdapterWithCurrent) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            (adapter.instantiateItem(this@addOnPageSelectedTrackingListener, position) as? TrackPageInterface)
                ?.trackPage()
        }
    })
}
