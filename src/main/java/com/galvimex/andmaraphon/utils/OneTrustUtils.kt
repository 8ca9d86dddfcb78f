/*
 * All given purposes go through one editor and one apply, so they are stored together. A repeated
 * name keeps its last value.
 */
package com.galvimex.andmaraphon.utils

/**
 * The user's consent choices, kept as "purpose_<name>".
 */
object OneTrustUtils {

    fun updatePurposes(vararg purposes: Pair<String, Boolean>) {
        val editor = PreferenceUtils.preferences.edit()
        purposes.forEach { (name, accepted) -> editor.putBoolean("purpose_$name", accepted) }
        editor.apply()
    }
}
