/*
 * Implemented by OnBoardingConnectFragment, which reports a fixed page label.
 */
package com.galvimex.andmaraphon.abstracts

/**
 * A page that sends its own page hit when it is selected.
 */
interface TrackPageInterface {
    fun trackPage()
}
