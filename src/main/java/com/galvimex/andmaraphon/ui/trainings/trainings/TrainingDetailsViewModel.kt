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
 * Builds the session rows of one training from the start date and finished sessions kept in
 * PreferenceUtils by training id. Every method runs on the main thread.
 */
class TrainingDetailsViewModel : ViewModel() {

    private var training: UserTraining? = null
    private val sessionsLiveData = MutableLiveData<List<SessionViewState>>()
    private val trainingDateLiveData = MutableLiveData<Date?>()

    /**
     * Carries a calendar insert Intent to the active observer, then goes back to null, so a
     * recreated screen does not open the calendar again.
     */
    val calendarIntentLiveData = MutableLiveData<Intent?>()

    /**
     * The start date in use: the kept one when the training is observed, then each picked date.
     */
    val onTrainingDateUpdated: LiveData<Date?>
        get() = trainingDateLiveData

    fun observeUpdates(training: UserTraining): LiveData<List<SessionViewState>> {
        this.training = training
        getStartDate(training)?.let { trainingDateLiveData.value = it }
        emitSessions(training)
        return sessionsLiveData
    }

    fun setSessionFinished(session: TrainingSession, isFinished: Boolean) {
        val training = training ?: return
        val finished = PreferenceUtils.getFinishedSessions(training.id)
        PreferenceUtils.saveFinishedSessions(
            training.id,
            if (isFinished) finished + session.id else finished - session.id
        )
        emitSessions(training)
    }

    /**
     * The event begins on the first day of the session's week once the training has a start
     * date; otherwise the calendar app picks the time.
     */
    fun addSessionToCalendar(training: UserTraining, session: TrainingSession) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, "${training.name} - ${session.title}")
        getStartDate(training)?.let {
            intent.putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                getWeekStart(it, session.weekNumber).time
            )
        }
        calendarIntentLiveData.value = intent
        calendarIntentLiveData.value = null
    }

    /**
     * monthOfYear is 0-based, as the date picker gives it and Calendar takes it. The date is the
     * local midnight of that day.
     */
    fun setTrainingStartDate(training: UserTraining, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().apply {
            clear()
            set(year, monthOfYear, dayOfMonth)
        }.time
        PreferenceUtils.saveTrainingStartDate(training.id, date)
        trainingDateLiveData.value = date
        emitSessions(training)
    }

    // The kept date wins over the one the training came with
    private fun getStartDate(training: UserTraining): Date? {
        return PreferenceUtils.getTrainingStartDate(training.id) ?: training.startDate
    }

    private fun emitSessions(training: UserTraining) {
        val startDate = getStartDate(training)
        val finished = PreferenceUtils.getFinishedSessions(training.id)
        // Only the start date goes into the row's training, so checking one session changes
        // that row alone.
        val datedTraining = training.copy(startDate = startDate)
        sessionsLiveData.value = training.sessions.map { session ->
            val weekStart = startDate?.let { getWeekStart(it, session.weekNumber) }
            SessionViewState(
                datedTraining,
                session.copy(isFinished = session.id in finished),
                weekStart,
                weekStart?.let { addDays(it, 6) }
            )
        }
    }

    /**
     * Week 1 starts on the start date, week N (N - 1) * 7 days later.
     */
    private fun getWeekStart(startDate: Date, weekNumber: Int): Date {
        return addDays(startDate, (weekNumber - 1) * 7)
    }

    // Calendar days, so a daylight saving change keeps the time of day
    private fun addDays(date: Date, days: Int): Date {
        return Calendar.getInstance().apply {
            time = date
            add(Calendar.DAY_OF_YEAR, days)
        }.time
    }
}
