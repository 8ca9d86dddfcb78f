/*
 * Exercises the training plan screen, the statistics comparison screen, the home guide list with
 * its PDF viewer, and the cache file provider used for sharing images. Every activity goes through
 * open, which starts StandInServer, logs in and builds the activity from the given intent. The row
 * helpers run pending UI tasks first, so the RecyclerView has laid out its rows before they are
 * read. Training tests act on the date picker and row buttons, then reopen with the same
 * UserTraining to show that the start date and finished flags are kept.
 */
package com.galvimex.andmaraphon

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.CalendarContract.*
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.challenges.ASOChallengeInfo
import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.bo.statistic.StatsComparison
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.profile.fragment.statistics.models.TimeFilter
import com.galvimex.andmaraphon.ui.statistics.StatisticComparisonActivity
import com.galvimex.andmaraphon.ui.trainings.*
import com.galvimex.andmaraphon.utils.*
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.*
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TrainingsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        TestSupport.startServer()
        TestSupport.logIn()
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun openTraining(training: UserTraining) =
        open(TrainingDetailsActivity::class.java, TrainingDetailsActivity.getLaunchIntent(app, training))

    private fun Activity.rows(): List<View> {
        // Running delayed UI tasks first lets the adapter's list update and the layout finish
        // before the rows are collected.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        return findViewById<RecyclerView>(R.id.recyclerView).children.toList()
    }

    private fun Activity.headers() = rows().map { it.findViewById<TextView>(R.id.header).text.toString() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * clear() zeroes the time fields, so the result is midnight at the start of that day in the
     * default time zone; months count from zero, so 2 is March.
     */
    private fun date(month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(2021, month, day) }.time

    @Test
    fun trainingDetailsKeepTheStartDateAndFinishedSessions() {
        // The second TrainingSession argument becomes the week and the third the session number,
        // as the headers show; with a null start date the headers carry no dates.
        val training = UserTraining("t1", "10k", true, null, listOf(TrainingSession(1, 1, 1, "Easy"), TrainingSession(2, 2, 1, "Hills")))
        val activity = openTraining(training)
        assertEquals(listOf("Week 1 - session 1", "Week 2 - session 1"), activity.headers())
        // With no start date set, tapping the week selector opens a DatePickerDialog tagged
        // DatePicker in the details fragment's child manager.
        activity.findViewById<View>(R.id.selectStartWeek).performClick()
        ShadowLooper.idleMainLooper()
        val details = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val picker = details.childFragmentManager.findFragmentByTag("DatePicker") as DatePickerDialog
        // Calling the listener directly picks month 2, day 1, as a tap would: week 1 covers that
        // day and the six after it, and week 2 starts seven days later, hence 01-Mar - 07-Mar and
        // 08-Mar - 14-Mar.
        picker.onDateSetListener.onDateSet(picker, 2021, 2, 1)
        val dated = listOf("Week 1 (01-Mar - 07-Mar) - session 1", "Week 2 (08-Mar - 14-Mar) - session 1")
        // The headers update after an asynchronous step, so the test polls until they match.
        TestSupport.waitUntil { activity.headers() == dated }
        activity.rows()[1].findViewById<View>(R.id.finished).performClick()
        // The second row is marked finished and then sent to the calendar.
        activity.rows()[1].findViewById<View>(R.id.calendar).performClick()
        val calendar = shadowOf(activity).nextStartedActivity
        // The calendar intent is an ACTION_INSERT whose event title joins the training name and
        // the session name with a dash.
        assertEquals(Intent.ACTION_INSERT to "10k - Hills", calendar.action to calendar.getStringExtra(Events.TITLE))
        // The event begins at midnight on the first day of the session's week, which for week 2 is
        // seven days after the picked start.
        assertEquals(date(2, 8).time, calendar.getLongExtra(EXTRA_EVENT_BEGIN_TIME, 0))
        // Checking both the open screen and a freshly opened one with the same training shows that
        // the start date and finished flag are stored, not only kept on the first screen.
        for (screen in listOf(activity, openTraining(training))) {
            assertEquals(dated, screen.headers())
            assertEquals("Start date: 01 March", screen.text(R.id.selectDateLabel))
            // Only the row clicked above is finished.
            assertEquals(listOf(false, true), screen.rows().map { it.findViewById<CheckBox>(R.id.finished).isChecked })
        }
    }

    @Test
    fun weekDatesFollowTheTrainingsStartDate() {
        val sessions = listOf(TrainingSession(1, 1, 2, "Long"), TrainingSession(2, 3, 1, "Tempo"))
        val activity = openTraining(UserTraining("t2", "Marathon", false, date(2, 22), sessions))
        // This training has false as its third argument and a start date, and its week selector is
        // not shown.
        assertFalse(activity.findViewById<View>(R.id.selectStartWeek).isShown)
        // Week n starts 7 × (n − 1) days after the start date: week 3 is 14 days after the 22nd,
        // which crosses March's 31 days to 05-Apr.
        assertEquals(listOf("Week 1 (22-Mar - 28-Mar) - session 2", "Week 3 (05-Apr - 11-Apr) - session 1"), activity.headers())
    }

    @Test
    fun comparisonShowsBothSidesInThePreferredUnits() {
        // Miles and pace are saved before the screen opens, so the screen formats in those units.
        PreferenceUtils.saveMetric("mile")
        PreferenceUtils.saveMeasurement("measurementPace")
        // Distances are in km and durations in hours: 16.09344 km prints 10.0 mi and 1.5 h prints
        // 1:30. Speed in km/h becomes pace per mile: 60 / 12 = 5 min/km, × 1.609344 = 8.05 min,
        // shown as 8:03; 10 km/h gives 9.66 min, shown as 9:39.
        val stats = StatsComparison(
            ASOChallengeInfo.Completion(totalDistance = 16.09344, totalDuration = 1.5, totalElevation = 120.0, totalRun = 3.0, speed = 12f),
            ASOChallengeInfo.Completion(totalDistance = 8.04672, totalDuration = 0.75, totalRun = 1.0, speed = 10f))
        // Only name_en is set, and the English locale shows it as the title.
        val challenge = ProjectApi.GSON.fromJson("""{"name_en": "Spring 10k"}""", ASOChallengeInfo::class.java)
        val type = StatisticComparisonActivity::class.java
        val activity = open(type, StatisticComparisonActivity.getLaunchIntent(app, filter = "10k",
            timeFilter = TimeFilter.MONTH, sportFilter = SportType.RUNNING, statsComparison = stats, challengeDetails = challenge))
        assertEquals("Spring 10k", activity.text(R.id.comparisonTitle))
        assertEquals("This month · Running · 10k", activity.text(R.id.comparisonFilters))
        // Elevation stays in metres even though distances are in miles.
        assertEquals("You\nDistance: 10.0 mi\nTime: 1:30\nPace: 8:03 /mi\nElevation: 120 m\nActivities: 3", activity.text(R.id.userColumn))
        // The compared side has no elevation and shows 0 m.
        assertEquals("Compared\nDistance: 5.0 mi\nTime: 0:45\nPace: 9:39 /mi\nElevation: 0 m\nActivities: 1", activity.text(R.id.comparedColumn))
        val empty = open(type, StatisticComparisonActivity.getLaunchIntent(app))
        // With no stats in the intent every value shows a dash, and the title and filter line are
        // empty.
        assertEquals("You\nDistance: -\nTime: -\nPace: -\nElevation: -\nActivities: -", empty.text(R.id.userColumn))
        assertEquals("", empty.text(R.id.comparisonTitle) + empty.text(R.id.comparisonFilters))
    }

    @Test
    fun homeGuideOpensItsPdfInLandscapeAndTheArrowCloses() {
        val home = open(ChallengesActivity::class.java, Intent(app, ChallengesActivity::class.java))
        val guides = home.findViewById<ListView>(R.id.guidesList)
        // The guide list fills from the server reply, so the test waits for its single entry.
        TestSupport.waitUntil { guides.adapter?.count == 1 }
        guides.performItemClick(null, 0, 0)
        // The intent that the home screen started is used to build PdfWebActivity, as the system
        // would.
        val activity = Robolectric.buildActivity(PdfWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val url = "http://localhost:8089/guides/guide.pdf"
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // The web view loads the guide PDF straight from its server URL.
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The toolbar's navigation arrow is its only ImageButton child; clicking it finishes the
        // activity.
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareProviderOpensSharingJpegsReadOnlyAndRefusesOtherPaths() {
        // Registers the provider under its authority, so contentResolver calls reach it.
        Robolectric.setupContentProvider(CacheFileProvider::class.java, CacheFileProvider.AUTHORITY)
        File(app.cacheDir, "sharing").mkdirs()
        File(app.cacheDir, "sharing/name.jpeg").writeText("jpeg")
        // x.jpeg is written outside the sharing folder to check below that it cannot be reached.
        File(app.cacheDir, "x.jpeg").writeText("outside")
        // Not closed: closing needs java.io opened to Robolectric
        val file = app.contentResolver.openFileDescriptor(CacheFileProvider.createImageUri("name"), "rw")!!.fileDescriptor
        assertEquals("jpeg", FileInputStream(file).reader().readText())
        // Although rw was requested, the descriptor is read-only, so writing throws IOException.
        assertThrows(IOException::class.java) { FileOutputStream(file).write(1) }
        assertThrows(FileNotFoundException::class.java) {
            // A name with ../ would resolve outside sharing, and the provider refuses it with
            // FileNotFoundException.
            app.contentResolver.openFileDescriptor(CacheFileProvider.createImageUri("../x"), "r")
        }
    }
}
