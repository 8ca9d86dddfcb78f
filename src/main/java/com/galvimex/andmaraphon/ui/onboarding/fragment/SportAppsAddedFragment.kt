/*
 * The arguments from newInstance decide whether the title and description show. The body is built
 * from the init config's tracker info: one text row per app with a non-empty client id, or the
 * empty text when none has one.
 */
package com.galvimex.andmaraphon.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.api.ProjectApi
import kotlinx.android.synthetic.main.fragment_sport_apps_added.*

/**
 * Lists the sport apps whose client id the config's tracker_info holds.
 */
class SportAppsAddedFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_sport_apps_added

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment was not made through newInstance.
        sportAppsTitle.isVisible = requireArguments().getBoolean(ARG_SHOW_TITLE)
        sportAppsDescription.isVisible = requireArguments().getBoolean(ARG_SHOW_DESCRIPTION)
        val info = ProjectApi.config.trackerInfo
        // For example, a single client id set gives one row and hides the empty text, while a
        // missing trackerInfo makes every id null and leaves the list empty.
        val apps = listOf("Suunto" to info?.suuntoClientId, "Garmin" to info?.garminClientId, "Polar" to info?.polarClientId)
            .filter { !it.second.isNullOrEmpty() }
        // Rows are added in code, in the fixed order above, at 18sp.
        apps.forEach { sportAppsList.addView(TextView(context).apply { text = it.first; textSize = 18f }) }
        sportAppsEmptyText.isVisible = apps.isEmpty()
    }

    companion object {
        private const val ARG_SHOW_TITLE = "show_title"
        private const val ARG_SHOW_DESCRIPTION = "show_description"

        fun newInstance(showTitle: Boolean, showDescription: Boolean) = SportAppsAddedFragment().apply {
            arguments = bundleOf(ARG_SHOW_TITLE to showTitle, ARG_SHOW_DESCRIPTION to showDescription)
        }
    }
}
