package com.galvimex.andmaraphon.api.account

import android.content.Context
import android.content.SharedPreferences
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.user.LoginResponse
import com.galvimex.andmaraphon.bo.user.User
import com.galvimex.andmaraphon.bo.user.UserResult
import com.galvimex.signretrofit.NetcoCurlInterceptor
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Logs in against the account API and keeps the logged-in user, as JSON, in SharedPreferences.
 * Network calls run on the io scheduler; callers observe where they need.
 */
class AccountRepository(
    private val context: Context
) {

    private val accountService: AccountService by lazy { createService() }

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun createService(): AccountService {
        return Retrofit.Builder()
                .baseUrl(context.getString(R.string.account_api_url))
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(NetcoCurlInterceptor.Builder().enableBaseLogging(false).build())
                        .addInterceptor(ChuckInterceptor(context))
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(AccountService::class.java)
    }

    fun isLoggedId(): Boolean = getUser() != null

    /**
     * False when nobody is logged in.
     */
    val isAccountPublic: Boolean
        get() = getUser()?.isPublic ?: false

    fun getUser(): User? {
        val json = preferences.getString(KEY_USER, null) ?: return null
        return try {
            ProjectApi.GSON.fromJson(json, User::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getUserId(): String? = getUser()?.id

    fun removeAccount(): Completable {
        return Completable.fromAction { preferences.edit().remove(KEY_USER).apply() }
    }

    /**
     * Every answer of the server, error codes included, is a success of this Single; only a network
     * or parse failure errors. The user is stored only when the result is SUCCESS.
     */
    fun login(email: String, password: String, isPublic: Boolean, companyCode: String): Single<LoginResponse> {
        return accountService.login(LoginRequest(email, password, companyCode, isPublic))
                .doOnSuccess { response ->
                    val user = response.user
                    if (response.userResult == UserResult.SUCCESS && user != null) {
                        saveUser(user)
                    }
                }
    }

    /**
     * Errors when nobody is logged in. The updated user the server answers is stored.
     */
    fun setProfilePublic(isPublic: Boolean): Single<User> {
        val userId = getUserId() ?: return Single.error(IllegalStateException("No logged-in user"))
        return accountService.setProfilePublic(userId, ProfilePublicRequest(isPublic))
                .doOnSuccess { saveUser(it) }
    }

    private fun saveUser(user: User) {
        preferences.edit().putString(KEY_USER, ProjectApi.GSON.toJson(user)).apply()
    }

    companion object {
        private const val PREFS_NAME = "andmaraphon_account"
        private const val KEY_USER = "user"
    }
}
