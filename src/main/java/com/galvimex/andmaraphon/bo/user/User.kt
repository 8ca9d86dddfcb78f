/*
 * Because every field has a default, there is a no-arg constructor, so Gson keeps the defaults for
 * missing keys.
 */
package com.galvimex.andmaraphon.bo.user

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("is_public") val isPublic: Boolean = false
)
