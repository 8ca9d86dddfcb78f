/*
 * initApiManager and accountRepository are lateinit, so reading either before init throws. config
 * asks initApiManager again on every read. The account repository uses GSON both for Retrofit
 * bodies and for the stored user.
 */
package com.galvimex.andmaraphon.api

import android.content.Context
import com.galvimex.andmaraphon.api.account.AccountRepository
import com.galvimex.andmaraphon.api.init.InitApiManager
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.google.gson.Gson

/**
 * The app's access point to its servers. init runs first, from the Application.
 */
object ProjectApi {

    val GSON: Gson = Gson()

    lateinit var initApiManager: InitApiManager
    lateinit var accountRepository: AccountRepository

    val config: InitConfig
        get() = initApiManager.getConfig()

    fun init(context: Context) {
        initApiManager = InitApiManager(context.applicationContext)
        accountRepository = AccountRepository(context.applicationContext)
    }
}
