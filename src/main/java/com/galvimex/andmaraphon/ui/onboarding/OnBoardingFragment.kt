/*
 * Pages override only the button answers. Both intercepts default to false, so onNextClick and
 * onPrevClick do nothing unless a page overrides them.
 */
package com.galvimex.andmaraphon.ui.onboarding

/**
 * An onboarding page: the host shows its buttons from the shouldShow* answers, and calls
 * onNextClick / onPrevClick instead of paging when the page intercepts the click.
 */
interface OnBoardingFragment {

    fun shouldShowBackButton(): Boolean

    fun shouldShowNextButton(): Boolean

    fun shouldShowExitButton(): Boolean

    fun shouldShowLiveButton(): Boolean

    fun onInterceptNextClick(): Boolean = false

    fun onNextClick() {
    }

    fun onInterceptPrevClick(): Boolean = false

    fun onPrevClick() {
    }
}
