package com.galvimex.andmaraphon.utils

object LanguageUtils {

    /**
     * This build offers both English and French, so the language picker is shown.
     */
    val hasLanguagePicker = true
}
