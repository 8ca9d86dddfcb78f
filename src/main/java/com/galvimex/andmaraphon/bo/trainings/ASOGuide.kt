package com.galvimex.andmaraphon.bo.trainings

import com.google.gson.annotations.SerializedName

/**
 * An entry of the guides JSON: its name and the URL of its PDF.
 */
data class ASOGuide(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null
)
