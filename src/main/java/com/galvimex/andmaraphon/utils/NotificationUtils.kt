package com.galvimex.andmaraphon.utils

/**
 * Notification switches by key, kept in PreferenceUtils.preferences. Each is on until turned off.
 */
object NotificationUtils {

    fun isEnabled(key: String): Boolean {
        return PreferenceUtils.preferences.getBoolean(key, true)
    }

    fun setEnabled(key: String, enabled: Boolean) {
        PreferenceUtils.preferences.edit().putBoolean(key, enabled).apply()
    }
}
