/*
 * newInstance stores the filter text, the comparison, the challenge and both filter enums in a
 * Bundle. onViewCreated reads them back and builds a title, a filter line and two text columns.
 * Each column goes through getColumn, which turns a Statistic into five strings in the preferred
 * distance unit and in speed or pace, then formats them into one string resource.
 */
package com.galvimex.andmaraphon.ui.statistics

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.bo.challenges.ChallengeDetails
import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.bo.statistic.Statistic
import com.galvimex.andmaraphon.bo.statistic.StatsComparison
import com.galvimex.andmaraphon.ui.profile.fragment.statistics.models.TimeFilter
import com.galvimex.andmaraphon.utils.Metric
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.andmaraphon.utils.SpeedMeasurement
import kotlinx.android.synthetic.main.fragment_statistics_comparison.*
import kotlin.math.roundToInt

/**
 * Shows both sides of a StatsComparison in the units the preferences choose; a missing side shows "-".
 */
class StatisticsComparisonFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_statistics_comparison

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // as? returns null for a missing or mismatched argument, so a null comparison gives dash
        // columns.
        val comparison = args.getSerializable(ARG_STATS_COMPARISON) as? StatsComparison
        // A null challenge leaves the title empty.
        comparisonTitle.text = (args.getSerializable(ARG_CHALLENGE_DETAILS) as? ChallengeDetails)?.title
        // For example "This month · Running · 10k"; the arrays follow the enums' order
        comparisonFilters.text = listOfNotNull(
            (args.getSerializable(ARG_TIME_FILTER) as? TimeFilter)?.let { resources.getStringArray(R.array.time_filters)[it.ordinal] },
            (args.getSerializable(ARG_SPORT_FILTER) as? SportType)?.let { resources.getStringArray(R.array.sports)[it.ordinal] },
            args.getString(ARG_FILTER)
        ).joinToString(" · ")
        // A null side still goes through getColumn and gives the name followed by five dashes.
        userColumn.text = getColumn(R.string.stats_comparison_you, comparison?.userStatistic)
        comparedColumn.text = getColumn(R.string.stats_comparison_compared, comparison?.comparedStatistic)
    }

    /**
     * The side's name, then one "label: value" line a figure.
     */
    private fun getColumn(@StringRes nameId: Int, statistic: Statistic?): String {
        // Units are read from preferences when the column is built, so a later setting change
        // needs the view rebuilt.
        val isMiles = PreferenceUtils.getCurrentMetric() == Metric.MILES
        val isPace = PreferenceUtils.getCurrentMeasurement() == SpeedMeasurement.PACE
        val unit = if (isMiles) "mi" else "km"
        // Divisor from kilometres to the display unit. In miles, 10 km shows as 6.2 mi, and 12
        // km/h shows as 7.5 mi/h or as a pace of 483 s, which is 8:03 /mi.
        val kmPerUnit = if (isMiles) KM_PER_MILE else 1f
        // Five values in the order the column resource expects: distance, time, speed or pace,
        // climb, and activity count.
        val values = statistic?.let {
            // Integer division drops the seconds: 5430000 ms gives 90 minutes, shown as 1:30.
            val minutes = it.runningTimeMs / 60000
            listOf(
                "%.1f %s".format(it.distanceTravelledKm / kmPerUnit, unit),
                "%d:%02d".format(minutes / 60, minutes % 60),
                when {
                    // A zero or negative speed shows a dash rather than dividing by zero for pace.
                    it.averageSpeed <= 0f -> NO_VALUE
                    // For example 12 km/h gives 300 s a km, "5:00 /km"
                    isPace -> (3600 * kmPerUnit / it.averageSpeed).roundToInt().let { s -> "%d:%02d /%s".format(s / 60, s % 60, unit) }
                    else -> "%.1f %s/h".format(it.averageSpeed / kmPerUnit, unit)
                },
                "%.0f m".format(it.dPlusM),
                it.numberOfActivities.toString()
            )
        } ?: List(5) { NO_VALUE }
        // The label follows the same pace setting as the value, so label and figure match.
        val speedLabel = getString(if (isPace) R.string.pref_screen_pace else R.string.pref_screen_speed)
        // The values are spread as format arguments after the name and speed label, seven
        // arguments in all.
        return getString(R.string.stats_comparison_column, getString(nameId), speedLabel, *values.toTypedArray())
    }

    companion object {
        private const val ARG_FILTER = "filter"
        private const val ARG_STATS_COMPARISON = "stats_comparison"
        private const val ARG_CHALLENGE_DETAILS = "challenge_details"
        private const val ARG_TIME_FILTER = "time_filter"
        private const val ARG_SPORT_FILTER = "sport_filter"
        /**
         * Placeholder for a missing side or a speed that cannot be divided.
         */
        private const val NO_VALUE = "-"
        /**
         * Exact kilometres in one international mile.
         */
        private const val KM_PER_MILE = 1.609344f

        /**
         * userId and groupId are not kept: the comparison holds the figures. Any argument may be null.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            userId: String?,
            filter: String?,
            statsComparison: StatsComparison?,
            challengeDetails: ChallengeDetails?,
            groupId: String?,
            timeFilter: TimeFilter?,
            sportFilter: SportType?
        ): StatisticsComparisonFragment {
            // Null arguments are stored as null entries and come back as null through the as?
            // casts.
            return StatisticsComparisonFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILTER, filter)
                    // These are parceled when the fragment state is saved, so every nested type
                    // must be Serializable, as Statistic, ChallengeDetails and their parts
                    // declare.
                    putSerializable(ARG_STATS_COMPARISON, statsComparison)
                    putSerializable(ARG_CHALLENGE_DETAILS, challengeDetails)
                    // Enums are Serializable by default, so the filters go in as they are.
                    putSerializable(ARG_TIME_FILTER, timeFilter)
                    putSerializable(ARG_SPORT_FILTER, sportFilter)
                }
            }
        }
    }
}
