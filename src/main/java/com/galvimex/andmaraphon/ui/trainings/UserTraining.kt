package com.galvimex.andmaraphon.ui.trainings

import java.io.Serializable
import java.util.Date

/**
 * A training plan the user follows. Only favourite trainings can be given a start date; the start
 * date and the finished sessions picked in the app are kept in PreferenceUtils by training id.
 */
data class UserTraining(
    val id: String,
    val name: String,
    val isFavorite: Boolean,
    val startDate: Date?,
    val sessions: List<TrainingSession>
) : Serializable

/**
 * One session of a training, numbered from 1 within its week; weeks are numbered from 1 too.
 */
data class TrainingSession(
    val id: Long,
    val weekNumber: Int,
    val sessionNumber: Int,
    val title: String,
    val isFinished: Boolean = false
) : Serializable
