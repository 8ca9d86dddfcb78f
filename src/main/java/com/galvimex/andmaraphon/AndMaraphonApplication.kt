package com.galvimex.andmaraphon

import android.app.Application
import com.galvimex.andmaraphon.api.ProjectApi

/**
 * Sets the API layer going before any screen opens.
 */
class AndMaraphonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ProjectApi.init(this)
    }
}
