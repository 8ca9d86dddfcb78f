/*
 * The ordinal order matches R.array.time_filters, indexed by ordinal in
 * StatisticsComparisonFragment.
 */
package com.galvimex.andmaraphon.ui.profile.fragment.statistics.models

/**
 * The period statistics are summed over.
 */
enum class TimeFilter {
    WEEK,
    MONTH,
    YEAR,
    ALL_TIME
}
