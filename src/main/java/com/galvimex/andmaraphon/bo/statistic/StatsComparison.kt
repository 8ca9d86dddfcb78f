package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

/**
 * The two sides of a statistics comparison: the user's, and the one it is compared with.
 */
data class StatsComparison(
    val userStatistic: Statistic?,
    val comparedStatistic: Statistic?
) : Serializable
