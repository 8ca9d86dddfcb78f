package com.galvimex.andmaraphon.bo

import com.galvimex.andmaraphon.utils.AppUtils
import java.io.Serializable

/**
 * Texts by language code, read from a JSON object such as {"fr": "Vélo", "en": "Bike"}. Gson fills
 * it like any HashMap through the no-arg constructor.
 */
class LocalizedMap : HashMap<String, String>(), Serializable {

    /**
     * The text for the app language, or null when that language is missing.
     */
    fun getLocalized(): String? {
        return when (AppUtils.getAppLang()) {
            AppUtils.AppLang.FRENCH -> get(LANG_FR)
            AppUtils.AppLang.ENGLISH -> get(LANG_EN)
        }
    }

    companion object {
        private const val LANG_FR = "fr"
        private const val LANG_EN = "en"
    }
}
