/*
 * Two network calls, login and setProfilePublic, go through Retrofit, and each writes the user it
 * gets back into SharedPreferences as JSON. Every read method goes through getUser, which parses
 * the stored JSON again on each call, so the stored string is the single source of the logged-in
 * state.
 */
package com.galvimex.andmaraphon.api.account

import android.content.Context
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
 */
class AccountRepository(
    private val context: Context
) {

    /**
     * The Retrofit client is built lazily on the first network call, not when ProjectApi.init
     * creates the repository.
     */
    private val accountService: AccountService by lazy { createService() }
    private val preferences = context.getSharedPreferences("andmaraphon_account", Context.MODE_PRIVATE)

    private fun createService(): AccountService {
        // The call adapter subscribes every call on Schedulers.io, so callers choose only the
        // thread they observe on.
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

    /**
     * This checks only that user JSON is stored; it does not ask the server.
     */
    fun isLoggedIn(): Boolean = getUser() != null

    /**
     * This is false both for a private user and when nobody is stored.
     */
    val isAccountPublic: Boolean
        get() = getUser()?.isPublic ?: false

    /**
     * Gson returns null for a null string, so a missing key gives null. Because parsing happens on
     * every call, read the user once when several fields are needed.
     */
    fun getUser(): User? = ProjectApi.GSON.fromJson(preferences.getString("user", null), User::class.java)

    fun getUserId(): String? = getUser()?.id

    /**
     * The removal is deferred until the Completable is subscribed, and apply then writes
     * asynchronously.
     */
    fun removeAccount(): Completable = Completable.fromAction { preferences.edit().remove("user").apply() }

    /**
     * The server's error codes arrive as a LoginResponse; only network failures error. SUCCESS stores the user.
     */
    fun login(email: String, password: String, isPublic: Boolean, companyCode: String): Single<LoginResponse> {
        // For example, an answer with user_result wrong_password completes normally, stores
        // nothing and leaves isLoggedIn false.
        return accountService.login(LoginRequest(email, password, companyCode, isPublic))
                .doOnSuccess { if (it.userResult == UserResult.SUCCESS) it.user?.let(::saveUser) }
    }

    /**
     * Stores the updated user the server answers; errors when nobody is logged in.
     */
    fun setProfilePublic(isPublic: Boolean): Single<User> {
        return accountService.setProfilePublic(getUserId().orEmpty(), ProfilePublicRequest(isPublic))
                .doOnSuccess(::saveUser)
    }

    /**
     * The user is serialized with the shared Gson, so getUser reads back the same field names.
     */
    private fun saveUser(user: User) {
        preferences.edit().putString("user", ProjectApi.GSON.toJson(user)).apply()
    }
}
