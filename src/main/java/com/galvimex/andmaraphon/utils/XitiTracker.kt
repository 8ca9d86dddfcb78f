package com.galvimex.andmaraphon.utils

import android.util.Log

/**
 * Analytics hits. The app's analytics SDK is not part of this build, so each hit is logged.
 */
object XitiTracker {

    private const val TAG = "XitiTracker"

    fun hitPage(page: String) {
        Log.d(TAG, "page: $page")
    }

    fun hitClick(click: String) {
        Log.d(TAG, "click: $click")
    }
}
