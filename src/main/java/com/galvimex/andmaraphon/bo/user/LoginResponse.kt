package com.galvimex.andmaraphon.bo.user

import com.google.gson.annotations.SerializedName

/**
 * The account API's answer to a login: the user on success, else only the error code.
 */
data class LoginResponse(
    @SerializedName("user") val user: User? = null,
    @SerializedName("user_result") val userResult: UserResult? = null
)
