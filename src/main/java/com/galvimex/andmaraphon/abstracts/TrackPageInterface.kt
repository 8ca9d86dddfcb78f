package com.galvimex.andmaraphon.abstracts

/**
 * Implemented by pages that send their own page hit when they become the selected page.
 */
interface TrackPageInterface {
    fun trackPage()
}
