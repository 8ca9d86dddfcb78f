/*
 * Initializes ProjectApi at process start, before any activity reads its repositories.
 */
package com.galvimex.andmaraphon

import android.app.Application
import com.galvimex.andmaraphon.api.ProjectApi

class AndMaraphonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ProjectApi.init(this)
    }
}
