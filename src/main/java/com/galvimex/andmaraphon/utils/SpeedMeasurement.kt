/*
 * Speed display; PreferenceUtils gives PACE only for a saved "measurementPace".
 */
package com.galvimex.andmaraphon.utils

enum class SpeedMeasurement {
    SPEED,
    PACE
}
