package com.galvimex.andmaraphon.ui.trainings

import java.io.Serializable
import java.util.Date

/**
 * A training plan; only favourite ones can be given a start date.
 */
data class UserTraining(
    val id: String,
    val name: String,
    val isFavorite: Boolean,
    val startDate: Date?,
    val sessions: List<TrainingSession>
) : Serializable

/**
 * Weeks, and sessions within a week, are numbered from 1.
 */
data class TrainingSession(
    val id: Long,
    val weekNumber: Int,
    val sessionNumber: Int,
    val title: String,
    val isFinished: Boolean = false
) : Serializable
