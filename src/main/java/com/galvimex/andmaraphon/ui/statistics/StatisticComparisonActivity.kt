/*
 * Hosts the statistics comparison screen. A caller builds the Intent with getLaunchIntent, and its
 * optional values travel as extras. onCreate reads them back under the same private keys and
 * passes them to StatisticsComparisonFragment.newInstance, which goes into R.id.container. The
 * toolbar's back arrow finishes the activity.
 */
package com.galvimex.andmaraphon.ui.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseNavigationActivity
import com.galvimex.andmaraphon.bo.challenges.ChallengeDetails
import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.bo.statistic.StatsComparison
import com.galvimex.andmaraphon.ui.profile.fragment.statistics.models.TimeFilter
import com.galvimex.andmaraphon.utils.getCompatDrawable

class StatisticComparisonActivity : BaseNavigationActivity() {

    override fun getLayoutResId() = R.layout.activity_stats_comparison

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar lookup comes after super.onCreate, which is expected to have put the
        // getLayoutResId layout on screen by then.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = getCompatDrawable(R.drawable.ic_arrow_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // Any extra may be absent. getStringExtra then returns null, and each as? cast returns
        // null for a missing value or one of another type, so the fragment gets nulls instead of a
        // crash. The replace runs on every onCreate, including recreation, so a restored fragment
        // in the container is swapped for a new one.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                StatisticsComparisonFragment.newInstance(
                    intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_FILTER),
                    intent.getSerializableExtra(EXTRA_STATS_COMPARISON) as? StatsComparison,
                    intent.getSerializableExtra(EXTRA_CHALLENGE_DETAILS) as? ChallengeDetails,
                    intent.getStringExtra(EXTRA_GROUP_ID),
                    intent.getSerializableExtra(EXTRA_TIME_FILTER) as? TimeFilter,
                    intent.getSerializableExtra(EXTRA_SPORT_FILTER) as? SportType
                )
            )
            .commit()
    }

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_FILTER = "extra_filter"
        private const val EXTRA_STATS_COMPARISON = "extra_stats_comparison"
        private const val EXTRA_CHALLENGE_DETAILS = "extra_challenge_details"
        private const val EXTRA_GROUP_ID = "extra_group_id"
        private const val EXTRA_TIME_FILTER = "extra_time_filter"
        private const val EXTRA_SPORT_FILTER = "extra_sport_filter"

        /**
         * Every parameter except context defaults to null, and all seven are put even when null. A
         * caller sets only what it needs: getLaunchIntent(ctx, userId = "42") delivers the other
         * six as null.
         */
        fun getLaunchIntent(
            context: Context,
            userId: String? = null,
            filter: String? = null,
            groupId: String? = null,
            timeFilter: TimeFilter? = null,
            sportFilter: SportType? = null,
            statsComparison: StatsComparison? = null,
            challengeDetails: ChallengeDetails? = null
        ): Intent {
            return Intent(context, StatisticComparisonActivity::class.java).apply {
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_FILTER, filter)
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_TIME_FILTER, timeFilter)
                putExtra(EXTRA_SPORT_FILTER, sportFilter)
                putExtra(EXTRA_STATS_COMPARISON, statsComparison)
                putExtra(EXTRA_CHALLENGE_DETAILS, challengeDetails)
            }
        }
    }
}
