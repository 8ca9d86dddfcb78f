/*
 * Pairs the user's figures with the compared ones; either side may be null and then shows as
 * dashes.
 */
package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

data class StatsComparison(
    val userStatistic: Statistic?,
    val comparedStatistic: Statistic?
) : Serializable
