/*
 * Onboarding page where the user must accept the terms of use before moving on, can read those
 * terms in a web screen and, when a picker is enabled, can switch the app language between English
 * and French. When the hosting activity implements OnBoardingCallback, it is asked to refresh its
 * navigation buttons whenever acceptance changes. The should-show methods and onInterceptNextClick
 * give it that button state from userAccepted and the project config. Acceptance is also stored in
 * preferences and passed to the consent purposes.
 */
package com.galvimex.andmaraphon.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.TrackPageInterface
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingCallback
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingFragment
import com.galvimex.andmaraphon.ui.web.WebActivity
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.andmaraphon.utils.LanguageUtils
import com.galvimex.andmaraphon.utils.OneTrustUtils
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.andmaraphon.utils.XitiTracker

import kotlinx.android.synthetic.main.fragment_onboarding_info.*

import java.util.Locale

class OnBoardingInfoFragment : BaseFragment(), OnBoardingFragment, TrackPageInterface {

    override fun getLayoutId() = R.layout.fragment_onboarding_info

    /**
     * Starts false on every new instance and is not read back from preferences or saved state, so
     * the checkbox listener is its only writer.
     */
    private var userAccepted = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? OnBoardingCallback)?.updateButtonsState()
        acceptConditionsCheckbox.setOnCheckedChangeListener { _, checked ->
            userAccepted = checked
            (activity as? OnBoardingCallback)?.updateButtonsState()
            // Accepting clears the tutorial flag, and unchecking the box sets it again.
            PreferenceUtils.mustShowTutorial = !userAccepted
            OneTrustUtils.updatePurposes("CGU" to userAccepted)
        }
        conditionsText.setOnClickListener { showConditions() }

        languageViews.visibility = if (LanguageUtils.hasLanguagePicker) {
            View.VISIBLE
        } else {
            View.GONE
        }

        enLanguageBtn.isActivated = PreferenceUtils.getCurrentLang() == Locale.ENGLISH.language

        enLanguageBtn.setOnClickListener {
            updateLang(Locale.ENGLISH.language)
            it.isActivated = true
        }

        frLanguageBtn.isActivated = PreferenceUtils.getCurrentLang() == Locale.FRENCH.language

        frLanguageBtn.setOnClickListener {
            updateLang(Locale.FRENCH.language)
            it.isActivated = true
        }
    }

    private fun updateLang(lang: String) {
        // Acts only on a real change, so tapping the already stored language saves nothing and
        // does not notify the host.
        if (PreferenceUtils.getCurrentLang() != lang) {
            PreferenceUtils.saveLang(lang)
            AppUtils.setLocale(requireActivity(), lang)
            (activity as? OnBoardingCallback)?.onLangUpdated()
        }
    }

    private fun showConditions() {
        // Opens nothing when the config has no URL, but the page hit is still recorded.
        ProjectApi.config.cguUrl?.let { startActivity(WebActivity.getLaunchIntent(context!!, it)) }
        XitiTracker.hitPage("2020::onboarding::cgu")
    }

    override fun shouldShowBackButton(): Boolean {
        return false
    }

    override fun shouldShowNextButton(): Boolean {
        return true
    }

    override fun shouldShowExitButton(): Boolean {
        // Exit appears only after acceptance, and not while the config reports the live item as
        // shown.
        return userAccepted && !ProjectApi.config.isLiveItemShown
    }

    override fun shouldShowLiveButton(): Boolean {
        return ProjectApi.config.isLiveStarted
    }

    override fun onInterceptNextClick(): Boolean {
        // Returns true while the conditions are not yet accepted, which is the case onNextClick
        // handles.
        return !userAccepted
    }

    // Scrolls down to the conditions first; once at the bottom, reminds the user to accept them.
    override fun onNextClick() {
        // The maximum scroll is the content height minus the viewport height. For example, with
        // content at 1500 and viewport at 600, scrollY 400 is below 900, so the view jumps to the
        // bottom; at 900 the hint is shown instead.
        if (infoContainer.height - contentScrollView.height > contentScrollView.scrollY) {
            contentScrollView.fullScroll(ScrollView.FOCUS_DOWN)
        } else {
            Toast.makeText(
                requireContext(),
                R.string.onboarding_tutorial_accept_conditions_hint_message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun trackPage() {
        XitiTracker.hitPage("2020::onboarding::presentation")
    }
}
