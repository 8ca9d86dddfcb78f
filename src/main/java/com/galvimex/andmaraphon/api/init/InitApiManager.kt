/*
 * Fetches the app's init config from a remote file with a caller-set timeout and falls back to a
 * stored or bundled copy when the fetch fails. Each successful result is kept in memory for
 * getConfig, which otherwise reads the stored config or the asset file without touching the
 * network. A successful remote parse records the current version code in PreferenceUtils, and the
 * fallback compares against that value. PreferenceUtils is initialised in the constructor, before
 * any of these reads.
 */
package com.galvimex.andmaraphon.api.init

import android.content.Context
import android.util.Log
import com.galvimex.andmaraphon.BuildConfig
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.signretrofit.NetcoCurlInterceptor
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class InitApiManager(
    private val context: Context
) {

    /**
     * Built on the first getInitConfig call, so constructing the manager makes no network setup.
     */
    private val initService: InitService by lazy { createService() }
    /**
     * Filled by a successful getInitConfig or by the first getConfig call, whichever comes first.
     */
    private var initConfig: InitConfig? = null

    private val LOCAL_INIT_FILE = "init_config.json"

    init {
        PreferenceUtils.init(context)
    }

    private fun createService(): InitService {
        // The request URL comes from a string resource, resolved against this base. The scalars
        // converter is registered before Gson, so String bodies are returned raw and parsed later
        // in getInitConfig.
        return Retrofit.Builder()
                .baseUrl("https://dl.dropboxusercontent.com/s/")
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(NetcoCurlInterceptor.Builder().enableBaseLogging(false).build())
                        .addInterceptor(ChuckInterceptor(context))
                        .build()
                )
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(InitService::class.java)
    }

    /**
     * A timeout, a network error or a failed parse all lead into the fallback below. In RxJava 2 a
     * null parse result also fails the map and lands there.
     */
    fun getInitConfig(timeoutInMillis: Long): Single<InitConfig> {
        return initService.getInitConfig(context.getString(R.string.init_config_url))
                .timeout(timeoutInMillis, TimeUnit.MILLISECONDS)
                .map {
                    // Set once parsing succeeds. The fallback trusts the persisted config only
                    // when this is at least the app's version code.
                    ProjectApi.GSON.fromJson(it, InitConfig::class.java)?.also { PreferenceUtils.lastVersionCode = BuildConfig.VERSION_CODE }
                }
                .onErrorResumeNext {
                    // Use the cached config unless it is missing or older than the bundled one
                    val lastVersionCode = PreferenceUtils.lastVersionCode
                    val initConfig = PreferenceUtils.initConfig
                    Single.just(
                            if (initConfig == null || BuildConfig.VERSION_CODE > lastVersionCode) {
                                loadAssetsConfig()
                            } else {
                                initConfig
                            }
                    )
                }
                .map { postProcessInitConfig(it) }
                .doOnSuccess { initConfig = it }
    }

    /**
     * Applied to every config getInitConfig gives, whatever its source. This build needs no change
     * to it, and persisting it is left to the caller (SplashActivity).
     */
    private fun postProcessInitConfig(initConfig: InitConfig): InitConfig = initConfig

    fun getConfig(): InitConfig {
        if (initConfig == null) {
            // Uses the stored config first and the bundled asset only when nothing is stored.
            initConfig = PreferenceUtils.initConfig ?: loadAssetsConfig()
        }
        return initConfig as InitConfig
    }

    /**
     * Any failure to open or parse the asset is logged and turns into a default InitConfig().
     */
    private fun loadAssetsConfig(): InitConfig {
        var reader: InputStreamReader? = null
        try {
            reader = InputStreamReader(context.assets.open(LOCAL_INIT_FILE))
            val initConfig: InitConfig = ProjectApi.GSON.fromJson(reader, InitConfig::class.java)

            return initConfig
        } catch (e: Exception) {
            Log.e(InitApiManager::class.java.simpleName, "error parse test files", e)
        } finally {
            try {
                reader?.close()
            } catch (ignored: Exception) {
            }
        }

        return InitConfig()
    }
}
