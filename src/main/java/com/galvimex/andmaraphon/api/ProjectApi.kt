package com.galvimex.andmaraphon.api

import android.content.Context
import com.galvimex.andmaraphon.api.account.AccountRepository
import com.galvimex.andmaraphon.api.init.InitApiManager
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.google.gson.Gson

/**
 * The app's single access point to its servers. init must run first, from the Application.
 */
object ProjectApi {

    val GSON: Gson = Gson()

    lateinit var initApiManager: InitApiManager
    lateinit var accountRepository: AccountRepository

    /**
     * Never null: see InitApiManager.getConfig.
     */
    val config: InitConfig
        get() = initApiManager.getConfig()

    private var appContext: Context? = null

    /**
     * Creates the managers once per application context; later calls with the same one do nothing.
     */
    fun init(context: Context) {
        val applicationContext = context.applicationContext
        if (appContext === applicationContext) {
            return
        }
        appContext = applicationContext
        initApiManager = InitApiManager(applicationContext)
        accountRepository = AccountRepository(applicationContext)
    }
}
