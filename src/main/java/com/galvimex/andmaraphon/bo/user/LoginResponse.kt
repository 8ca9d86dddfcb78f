/*
 * The login answer; LoginViewModel builds one with both fields null for network failures.
 */
package com.galvimex.andmaraphon.bo.user

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("user") val user: User? = null,
    @SerializedName("user_result") val userResult: UserResult? = null
)
