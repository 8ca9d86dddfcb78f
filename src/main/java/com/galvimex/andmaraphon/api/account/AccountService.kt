/*
 * A Retrofit interface for the two account calls, plus the JSON bodies they send. Field names on
 * the wire come from SerializedName, not from the Kotlin names.
 */
package com.galvimex.andmaraphon.api.account

import com.galvimex.andmaraphon.bo.user.LoginResponse
import com.galvimex.andmaraphon.bo.user.User
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The account API, relative to R.string.account_api_url.
 */
interface AccountService {

    @POST("login")
    fun login(@Body request: LoginRequest): Single<LoginResponse>

    @POST("users/{id}/public")
    fun setProfilePublic(@Path("id") userId: String, @Body request: ProfilePublicRequest): Single<User>
}

/**
 * Gson writes companyCode as company_code and isPublic as is_public.
 */
data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("company_code") val companyCode: String,
    @SerializedName("is_public") val isPublic: Boolean
)

/**
 * Sent as a one-field body, is_public true or false.
 */
data class ProfilePublicRequest(@SerializedName("is_public") val isPublic: Boolean)
