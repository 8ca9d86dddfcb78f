package com.galvimex.andmaraphon.ui.onboarding

/**
 * Implemented by the activity that hosts the onboarding pages.
 */
interface OnBoardingCallback {

    /**
     * Asks the host to read the current page's shouldShow* answers again.
     */
    fun updateButtonsState()

    /**
     * Called once the app language changed, so the host rebuilds its pages and texts.
     */
    fun onLangUpdated()
}
