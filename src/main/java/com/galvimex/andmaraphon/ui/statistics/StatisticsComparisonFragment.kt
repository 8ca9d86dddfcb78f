package com.galvimex.andmaraphon.ui.statistics

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
 * Shows the user's statistic beside the compared one, in the distance unit and speed display the
 * preferences choose. A missing side shows "-" in each row.
 */
class StatisticsComparisonFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_statistics_comparison

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        val comparison = args?.getSerializable(ARG_STATS_COMPARISON) as? StatsComparison
        val challengeDetails = args?.getSerializable(ARG_CHALLENGE_DETAILS) as? ChallengeDetails
        val timeFilter = args?.getSerializable(ARG_TIME_FILTER) as? TimeFilter
        val sportFilter = args?.getSerializable(ARG_SPORT_FILTER) as? SportType

        showOrHide(comparisonTitle, challengeDetails?.title)
        // For example "This month · Running · 10k"
        val filters = listOfNotNull(
            timeFilter?.let { getString(getTimeFilterLabel(it)) },
            sportFilter?.let { getString(getSportLabel(it)) },
            args?.getString(ARG_FILTER)?.takeIf { it.isNotBlank() }
        )
        showOrHide(comparisonFilters, filters.joinToString(" · ").takeIf { it.isNotEmpty() })

        val isMiles = PreferenceUtils.getCurrentMetric() == Metric.MILES
        val isPace = PreferenceUtils.getCurrentMeasurement() == SpeedMeasurement.PACE
        speedLabel.setText(if (isPace) R.string.stats_comparison_pace else R.string.stats_comparison_speed)

        val userStatistic = comparison?.userStatistic
        val comparedStatistic = comparison?.comparedStatistic
        userDistance.text = formatDistance(userStatistic, isMiles)
        comparedDistance.text = formatDistance(comparedStatistic, isMiles)
        userTime.text = formatTime(userStatistic)
        comparedTime.text = formatTime(comparedStatistic)
        userSpeed.text = formatSpeed(userStatistic, isMiles, isPace)
        comparedSpeed.text = formatSpeed(comparedStatistic, isMiles, isPace)
        userElevation.text = formatElevation(userStatistic)
        comparedElevation.text = formatElevation(comparedStatistic)
        userActivities.text = userStatistic?.numberOfActivities?.toString() ?: NO_VALUE
        comparedActivities.text = comparedStatistic?.numberOfActivities?.toString() ?: NO_VALUE
    }

    private fun showOrHide(textView: TextView, text: String?) {
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun formatDistance(statistic: Statistic?, isMiles: Boolean): String {
        val km = statistic?.distanceTravelledKm ?: return NO_VALUE
        return if (isMiles) {
            getString(R.string.stats_comparison_value_miles, km / KM_PER_MILE)
        } else {
            getString(R.string.stats_comparison_value_km, km)
        }
    }

    /**
     * Hours and minutes, for example 5,400,000 ms gives "1:30".
     */
    private fun formatTime(statistic: Statistic?): String {
        val minutes = (statistic?.runningTimeMs ?: return NO_VALUE) / 60000
        return getString(R.string.stats_comparison_value_time, minutes / 60, minutes % 60)
    }

    /**
     * Speed in km/h or mph, or pace in minutes per km or mile. No speed shows "-", as a pace
     * cannot be worked out from it.
     */
    private fun formatSpeed(statistic: Statistic?, isMiles: Boolean, isPace: Boolean): String {
        val kmh = statistic?.averageSpeed ?: return NO_VALUE
        if (kmh <= 0f) {
            return NO_VALUE
        }
        val speed = if (isMiles) kmh / KM_PER_MILE else kmh
        if (!isPace) {
            return getString(
                if (isMiles) R.string.stats_comparison_value_mph else R.string.stats_comparison_value_kmh,
                speed
            )
        }
        // For example 12 km/h gives 300 s a km, shown as "5:00 /km"
        val secondsPerUnit = (3600 / speed).roundToInt()
        return getString(
            if (isMiles) R.string.stats_comparison_value_pace_mile else R.string.stats_comparison_value_pace_km,
            secondsPerUnit / 60,
            secondsPerUnit % 60
        )
    }

    private fun formatElevation(statistic: Statistic?): String {
        val meters = statistic?.dPlusM ?: return NO_VALUE
        return getString(R.string.stats_comparison_value_elevation, meters)
    }

    private fun getTimeFilterLabel(timeFilter: TimeFilter) = when (timeFilter) {
        TimeFilter.WEEK -> R.string.stats_comparison_filter_week
        TimeFilter.MONTH -> R.string.stats_comparison_filter_month
        TimeFilter.YEAR -> R.string.stats_comparison_filter_year
        TimeFilter.ALL_TIME -> R.string.stats_comparison_filter_all_time
    }

    private fun getSportLabel(sportType: SportType) = when (sportType) {
        SportType.RUNNING -> R.string.stats_comparison_sport_running
        SportType.CYCLING -> R.string.stats_comparison_sport_cycling
        SportType.SWIMMING -> R.string.stats_comparison_sport_swimming
    }

    companion object {
        private const val ARG_FILTER = "filter"
        private const val ARG_STATS_COMPARISON = "stats_comparison"
        private const val ARG_CHALLENGE_DETAILS = "challenge_details"
        private const val ARG_TIME_FILTER = "time_filter"
        private const val ARG_SPORT_FILTER = "sport_filter"

        private const val NO_VALUE = "-"
        private const val KM_PER_MILE = 1.609344f

        /**
         * userId and groupId say whose figures these are; the comparison already holds them, so
         * they are not kept. Any argument may be null.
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
            return StatisticsComparisonFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILTER, filter)
                    putSerializable(ARG_STATS_COMPARISON, statsComparison)
                    putSerializable(ARG_CHALLENGE_DETAILS, challengeDetails)
                    putSerializable(ARG_TIME_FILTER, timeFilter)
                    putSerializable(ARG_SPORT_FILTER, sportFilter)
                }
            }
        }
    }
}
