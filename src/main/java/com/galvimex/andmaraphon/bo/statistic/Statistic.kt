package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

/**
 * Totals of a user's activities over some period.
 */
interface Statistic : Serializable {
    val distanceTravelledKm: Float
    val runningTimeMs: Long

    /**
     * In km/h.
     */
    val averageSpeed: Float

    /**
     * Positive elevation, in metres.
     */
    val dPlusM: Float
    val runningTimeH: Float

    /**
     * Completion of the goal, as the server sends it.
     */
    val completion: Float
    val numberOfActivities: Int
    val activities: List<ActivityInfo>
    val trackerLastSyncData: List<TrackerLastSyncedDate>
}
