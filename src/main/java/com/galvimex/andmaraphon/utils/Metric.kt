/*
 * Distance unit; PreferenceUtils returns KM unless "mile" was saved.
 */
package com.galvimex.andmaraphon.utils

enum class Metric {
    KM,
    MILES
}
