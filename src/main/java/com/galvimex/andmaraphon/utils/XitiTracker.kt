/*
 * Each hit only writes a debug log line tagged XitiTracker and prefixed "page:" or "click:".
 */
package com.galvimex.andmaraphon.utils

import android.util.Log

/**
 * Analytics hits; the analytics SDK is not in this build, so each hit is logged.
 */
object XitiTracker {

    fun hitPage(page: String) {
        Log.d("XitiTracker", "page: $page")
    }

    fun hitClick(click: String) {
        Log.d("XitiTracker", "click: $click")
    }
}
