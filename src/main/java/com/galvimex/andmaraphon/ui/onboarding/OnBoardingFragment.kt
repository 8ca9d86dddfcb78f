package com.galvimex.andmaraphon.ui.onboarding

/**
 * A page of the onboarding. The host shows its buttons from the shouldShow* answers and lets the
 * page consume Next and Prev clicks first.
 */
interface OnBoardingFragment {

    fun shouldShowBackButton(): Boolean

    fun shouldShowNextButton(): Boolean

    fun shouldShowExitButton(): Boolean

    fun shouldShowLiveButton(): Boolean

    /**
     * True makes the host call onNextClick instead of moving to the next page.
     */
    fun onInterceptNextClick(): Boolean = false

    fun onNextClick() {
    }

    /**
     * True makes the host call onPrevClick instead of moving to the previous page.
     */
    fun onInterceptPrevClick(): Boolean = false

    fun onPrevClick() {
    }
}
