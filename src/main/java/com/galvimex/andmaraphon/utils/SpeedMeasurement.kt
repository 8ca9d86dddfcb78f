package com.galvimex.andmaraphon.utils

/**
 * How the user wants speed shown: as a speed (km/h, mph) or as a pace (min/km, min/mile).
 */
enum class SpeedMeasurement {
    SPEED,
    PACE
}
