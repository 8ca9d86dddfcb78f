package com.galvimex.andmaraphon.ui.trainings.trainings

import com.galvimex.andmaraphon.ui.trainings.TrainingSession
import com.galvimex.andmaraphon.ui.trainings.UserTraining
import java.util.Date

/**
 * One row of training details; the week times are null until there is a start date.
 */
data class SessionViewState(
    val training: UserTraining,
    val session: TrainingSession,
    val weekStartTime: Date?,
    val weekEndTime: Date?
)
