package com.galvimex.andmaraphon.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.api.ProjectApi
import kotlinx.android.synthetic.main.fragment_sport_apps_added.*

/**
 * Lists the sport apps (Suunto, Garmin, Polar) whose client id the config's tracker_info holds.
 */
class SportAppsAddedFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_sport_apps_added

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sportAppsTitle.visibility =
            if (arguments?.getBoolean(ARG_SHOW_TITLE) == true) View.VISIBLE else View.GONE
        sportAppsDescription.visibility =
            if (arguments?.getBoolean(ARG_SHOW_DESCRIPTION) == true) View.VISIBLE else View.GONE

        val trackerInfo = ProjectApi.config.trackerInfo
        // An app is listed only when its client id is present and not empty.
        val apps = listOf(
            R.string.sport_app_suunto to trackerInfo?.suuntoClientId,
            R.string.sport_app_garmin to trackerInfo?.garminClientId,
            R.string.sport_app_polar to trackerInfo?.polarClientId
        ).filter { !it.second.isNullOrEmpty() }

        sportAppsList.removeAllViews()
        apps.forEach { (nameId, _) -> sportAppsList.addView(createAppRow(nameId)) }
        sportAppsEmptyText.visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun createAppRow(nameId: Int): TextView {
        val padding = (ROW_PADDING_DP * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            setText(nameId)
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary))
        }
    }

    companion object {
        private const val ARG_SHOW_TITLE = "show_title"
        private const val ARG_SHOW_DESCRIPTION = "show_description"
        private const val ROW_PADDING_DP = 12

        fun newInstance(showTitle: Boolean, showDescription: Boolean): SportAppsAddedFragment {
            return SportAppsAddedFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_TITLE, showTitle)
                    putBoolean(ARG_SHOW_DESCRIPTION, showDescription)
                }
            }
        }
    }
}
