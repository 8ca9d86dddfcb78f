package com.galvimex.andmaraphon

/**
 * Build constants of the release flavor. Written by hand, as the Maven build has no Android plugin
 * to generate them.
 */
object BuildConfig {
    const val FLAVOR = "prod"
    const val SHOULD_FILL_SUBJECT_AT_TECH_ASSIST = true
}
