/*
 * Each key is a boolean in PreferenceUtils.preferences, so PreferenceUtils.init must run first.
 * Writes use apply and return before reaching disk.
 */
package com.galvimex.andmaraphon.utils

/**
 * Notification switches by key, on until turned off.
 */
object NotificationUtils {

    fun isEnabled(key: String): Boolean = PreferenceUtils.preferences.getBoolean(key, true)

    fun setEnabled(key: String, enabled: Boolean) {
        PreferenceUtils.preferences.edit().putBoolean(key, enabled).apply()
    }
}
