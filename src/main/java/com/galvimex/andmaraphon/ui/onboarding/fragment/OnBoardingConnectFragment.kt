/*
 * When the view is created, the page asks the host to refresh its buttons and embeds a
 * SportAppsAddedFragment without title but with description. Its answers allow back and next, hide
 * exit, and show the live button once the config says the live has started.
 */
package com.galvimex.andmaraphon.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.TrackPageInterface
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingCallback
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingFragment
import com.galvimex.andmaraphon.utils.XitiTracker

/**
 * Last onboarding page: the sport apps the event can connect to.
 */
class OnBoardingConnectFragment : BaseFragment(), OnBoardingFragment, TrackPageInterface {

    override fun getLayoutId() = R.layout.fragment_onboarding_connect

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? OnBoardingCallback)?.updateButtonsState()
        // Using replace rather than add means a recreated view does not stack a second list in the
        // container.
        childFragmentManager.beginTransaction()
            .replace(R.id.sportAppsContainer, SportAppsAddedFragment.newInstance(false, true))
            .commit()
    }

    override fun shouldShowBackButton(): Boolean = true

    override fun shouldShowNextButton(): Boolean = true

    override fun shouldShowExitButton(): Boolean = false

    /**
     * Read from the config at each call, so every button refresh asks again.
     */
    override fun shouldShowLiveButton(): Boolean = ProjectApi.config.isLiveStarted

    override fun trackPage() {
        XitiTracker.hitPage("2020::onboarding::objets_connectes")
    }
}
