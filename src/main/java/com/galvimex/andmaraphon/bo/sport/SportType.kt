/*
 * The ordinal order matches R.array.sports, which StatisticsComparisonFragment indexes by ordinal,
 * so reorder both together.
 */
package com.galvimex.andmaraphon.bo.sport

enum class SportType {
    RUNNING,
    CYCLING,
    SWIMMING
}
