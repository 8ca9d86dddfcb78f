/*
 * Serializable so a StatsComparison can go into a Bundle. StatisticsComparisonFragment reads the
 * distance, running time, speed, climb and activity count.
 */
package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

/**
 * Totals of a user's activities; averageSpeed in km/h, dPlusM in metres.
 */
interface Statistic : Serializable {
    val distanceTravelledKm: Float
    val runningTimeMs: Long
    val averageSpeed: Float
    val dPlusM: Float
    val runningTimeH: Float
    val completion: Float
    val numberOfActivities: Int
    val activities: List<ActivityInfo>
    val trackerLastSyncData: List<TrackerLastSyncedDate>
}
