/*
 * A single flag that screens read before offering a language choice.
 */
package com.galvimex.andmaraphon.utils

object LanguageUtils {

    // English and French are both offered.
    val hasLanguagePicker = true
}
