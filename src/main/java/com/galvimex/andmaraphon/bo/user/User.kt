package com.galvimex.andmaraphon.bo.user

import com.google.gson.annotations.SerializedName

/**
 * The logged-in user as the account API sends it.
 */
data class User(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("is_public") val isPublic: Boolean = false
)
