package com.galvimex.andmaraphon.utils

/**
 * The distance unit the user chose in the preferences.
 */
enum class Metric {
    KM,
    MILES
}
