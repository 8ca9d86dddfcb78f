/*
 * Serializable so an implementation can travel in a Bundle; StatisticsComparisonFragment reads one
 * back with getSerializable. status is the only member declared var.
 */
package com.galvimex.andmaraphon.bo.challenges

import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.bo.statistic.Statistic
import java.io.Serializable

/**
 * A challenge as the screens show it: texts in the app language, metres, milliseconds, epoch ms.
 */
interface ChallengeDetails : Serializable {
    val id: Long
    var status: ChallengeStatus
    val title: String
    val subtitle: String
    val description: String
    val iconUrl: String?
    val mediaType: MediaType
    val mediaUrl: String?
    val partnerUrl: String?
    val hashTag: String?
    val winnerGift: Gift?
    val finisherGift: Gift?
    val isUserParticipating: Boolean
    val isFinishedByUser: Boolean
    val finishers: Int?
    val participants: Int?
    val challengeUnavailabilityReasons: List<ChallengeUnavailabilityReasonsType>
    val dateStart: Long
    val dateFinish: Long
    val obtentionDate: Long
    val challengeCategory: ChallengeCategory
    val challengeType: ChallengeType
    /**
     * Goal units differ per field: whole metres here, milliseconds for time, and metres as a Float
     * for elevation.
     */
    val distanceToGoM: Int
    val timeToGoMs: Long
    val elevationToGoM: Float
    val cumulated: Boolean
    /**
     * Progress uses the same units as the goals, so it compares directly with distanceToGoM and
     * timeToGoMs.
     */
    val metersRunByUser: Long
    val msRunByUser: Long
    val statistic: Statistic?
    val sport: SportType?
}
