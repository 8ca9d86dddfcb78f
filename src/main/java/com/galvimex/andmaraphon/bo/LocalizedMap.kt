/*
 * getLocalized picks the text for the current app language. A missing key yields null, with no
 * fallback to the other language.
 */
package com.galvimex.andmaraphon.bo

import com.galvimex.andmaraphon.utils.AppUtils
import java.io.Serializable

/**
 * Texts by language, from a JSON object such as {"fr": "Vélo", "en": "Bike"}.
 */
class LocalizedMap : HashMap<String, String>(), Serializable {

    fun getLocalized(): String? {
        return when (AppUtils.getAppLang()) {
            AppUtils.AppLang.FRENCH -> get("fr")
            AppUtils.AppLang.ENGLISH -> get("en")
        }
    }
}
