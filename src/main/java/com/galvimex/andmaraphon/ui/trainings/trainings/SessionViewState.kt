package com.galvimex.andmaraphon.ui.trainings.trainings

import com.galvimex.andmaraphon.ui.trainings.TrainingSession
import com.galvimex.andmaraphon.ui.trainings.UserTraining
import java.util.Date

/**
 * One row of the training details list. The training carries the start date in use, and the week
 * times are null until there is one.
 */
data class SessionViewState(
    val training: UserTraining,
    val session: TrainingSession,
    val weekStartTime: Date?,
    val weekEndTime: Date?
)
