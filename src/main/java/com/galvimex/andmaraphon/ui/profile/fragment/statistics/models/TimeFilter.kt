package com.galvimex.andmaraphon.ui.profile.fragment.statistics.models

/**
 * The period statistics are summed over. Enums are Serializable, so a value travels in an Intent.
 */
enum class TimeFilter {
    WEEK,
    MONTH,
    YEAR,
    ALL_TIME
}
