package com.galvimex.andmaraphon.utils

/**
 * The user's consent choices by purpose, kept in PreferenceUtils.preferences as "purpose_<name>".
 */
object OneTrustUtils {

    private const val KEY_PURPOSE = "purpose_"

    fun updatePurposes(vararg purposes: Pair<String, Boolean>) {
        val editor = PreferenceUtils.preferences.edit()
        purposes.forEach { (name, accepted) -> editor.putBoolean(KEY_PURPOSE + name, accepted) }
        editor.apply()
    }

    /**
     * False for a purpose never recorded.
     */
    fun isPurposeAccepted(name: String): Boolean {
        return PreferenceUtils.preferences.getBoolean(KEY_PURPOSE + name, false)
    }
}
