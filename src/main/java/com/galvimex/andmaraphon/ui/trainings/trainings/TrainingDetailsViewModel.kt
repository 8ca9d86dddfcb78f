/*
 * Builds the session rows for one training and keeps the user's start date and finished sessions
 * in PreferenceUtils. observeUpdates must be called first: it stores the training that
 * setSessionFinished needs and returns the LiveData that every later change refills through
 * emitSessions. Each refill reads the stored state again, so the rows always match what was last
 * saved. The date and calendar LiveData are separate signals that only the screen observes.
 */
package com.galvimex.andmaraphon.ui.trainings.trainings

import android.content.Intent
import android.provider.CalendarContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvimex.andmaraphon.ui.trainings.TrainingSession
import com.galvimex.andmaraphon.ui.trainings.UserTraining
import com.galvimex.andmaraphon.utils.PreferenceUtils
import java.util.Calendar
import java.util.Date

/**
 * The session rows of one training, with the start date and finished sessions kept in
 * PreferenceUtils by training id.
 */
class TrainingDetailsViewModel : ViewModel() {

    private var training: UserTraining? = null
    private val sessionsLiveData = MutableLiveData<List<SessionViewState>>()

    /**
     * A calendar insert Intent, then null at once, so a recreated screen does not open it again.
     */
    val calendarIntentLiveData = MutableLiveData<Intent?>()

    /**
     * The kept start date when the training is observed, then each picked date.
     */
    val onTrainingDateUpdated = MutableLiveData<Date?>()

    fun observeUpdates(training: UserTraining): LiveData<List<SessionViewState>> {
        this.training = training
        // Only a non-null date is posted, so a training without one leaves any earlier value of
        // onTrainingDateUpdated as it was.
        getStartDate(training)?.let { onTrainingDateUpdated.value = it }
        emitSessions(training)
        return sessionsLiveData
    }

    fun setSessionFinished(session: TrainingSession, isFinished: Boolean) {
        // Does nothing until observeUpdates has stored a training.
        val training = training ?: return
        val finished = PreferenceUtils.getFinishedSessions(training.id)
        // Set plus and minus make repeats harmless: marking a finished session finished again, or
        // unmarking one that is not in the set, stores the same set.
        PreferenceUtils.saveFinishedSessions(training.id, if (isFinished) finished + session.id else finished - session.id)
        emitSessions(training)
    }

    /**
     * The event begins on the first day of the session's week once there is a start date.
     */
    fun addSessionToCalendar(training: UserTraining, session: TrainingSession) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, "${training.name} - ${session.title}")
        getStartDate(training)?.let {
            // Example: week 3 begins (3 - 1) * 7 = 14 days after the start date. Without a date
            // the intent carries only the title.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, addDays(it, (session.weekNumber - 1) * 7).time)
        }
        calendarIntentLiveData.value = intent
        calendarIntentLiveData.value = null
    }

    /**
     * monthOfYear is 0-based, as the date picker gives it; the date is that day's local midnight.
     */
    fun setTrainingStartDate(training: UserTraining, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().apply {
            // clear() drops the fields of the current moment, so the stored date does not carry
            // the time at which the user picked it.
            clear()
            set(year, monthOfYear, dayOfMonth)
        }.time
        PreferenceUtils.saveTrainingStartDate(training.id, date)
        onTrainingDateUpdated.value = date
        emitSessions(training)
    }

    // The kept date wins over the one the training came with
    private fun getStartDate(training: UserTraining): Date? {
        return PreferenceUtils.getTrainingStartDate(training.id) ?: training.startDate
    }

    /**
     * Week N runs from (N - 1) * 7 days after the start date to 6 days later.
     */
    private fun emitSessions(training: UserTraining) {
        val startDate = getStartDate(training)
        val finished = PreferenceUtils.getFinishedSessions(training.id)
        // Rows carry a copy of the training with the resolved start date, so the screen sees a
        // stored date even when the passed training had none.
        val datedTraining = training.copy(startDate = startDate)
        sessionsLiveData.value = training.sessions.map { session ->
            val weekStart = startDate?.let { addDays(it, (session.weekNumber - 1) * 7) }
            // Example: with a start on the 1st of a month, week 2 gives a weekStart on the 8th and
            // a weekEnd on the 14th.
            SessionViewState(
                datedTraining,
                session.copy(isFinished = session.id in finished),
                weekStart,
                weekStart?.let { addDays(it, 6) }
            )
        }
    }

    // Calendar days, so a daylight saving change keeps the time of day
    private fun addDays(date: Date, days: Int): Date {
        return Calendar.getInstance().apply {
            time = date
            add(Calendar.DAY_OF_YEAR, days)
        }.time
    }
}
