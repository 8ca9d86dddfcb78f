/*
 * Implemented by the hosting activity; pages reach it by casting their activity.
 */
package com.galvimex.andmaraphon.ui.onboarding

/**
 * The onboarding host: reads the page's shouldShow* answers again, and rebuilds after a language
 * change.
 */
interface OnBoardingCallback {

    fun updateButtonsState()

    fun onLangUpdated()
}
