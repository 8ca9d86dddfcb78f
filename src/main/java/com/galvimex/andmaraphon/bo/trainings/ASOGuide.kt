package com.galvimex.andmaraphon.bo.trainings

import com.google.gson.annotations.SerializedName

/**
 * One entry of the guides JSON: the name to list it by and the URL of its PDF.
 */
data class ASOGuide(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null
)
