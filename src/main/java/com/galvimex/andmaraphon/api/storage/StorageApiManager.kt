/*
 * Loads the training guides from a remote file whose URL depends on the app language. The Retrofit
 * service and the config are each created lazily on first use. The config is read from
 * ProjectApi.config, and getGuides picks the French or English guides URL from it.
 */
package com.galvimex.andmaraphon.api.storage

import android.content.Context
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.galvimex.andmaraphon.bo.trainings.ASOGuide
import com.galvimex.andmaraphon.utils.AppUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class StorageApiManager(
    private val context: Context
) {

    private val storageService: StorageService by lazy { createService() }
    /**
     * The config is read once. Later changes to ProjectApi.config are not seen by this instance.
     */
    private val config: InitConfig by lazy { loadStorageConfig() }

    private fun createService(): StorageService {
        return Retrofit.Builder()
                .baseUrl("https://dl.dropboxusercontent.com/s/")
                .client(
                        OkHttpClient.Builder()
                                .readTimeout(60, TimeUnit.SECONDS)
                                .connectTimeout(100, TimeUnit.SECONDS)
                                .build()
                )
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(StorageService::class.java)
    }

    private fun loadStorageConfig(): InitConfig = ProjectApi.config

    fun getGuides(): Single<out List<ASOGuide>> {
        // A missing guides entry or URL for the current language gives an empty string, and that
        // empty string is still passed to the service.
        val url = when (AppUtils.getAppLang()) {
            AppUtils.AppLang.FRENCH -> config.guides?.urlFr
            AppUtils.AppLang.ENGLISH -> config.guides?.urlEn
        }.orEmpty()

        return storageService.getGuides(url)
    }
}
