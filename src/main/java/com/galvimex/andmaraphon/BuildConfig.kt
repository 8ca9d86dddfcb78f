/*
 * Plain const values, inlined into every reader at compile time, so a change needs a rebuild of
 * those readers.
 */
package com.galvimex.andmaraphon

/**
 * Build constants of the release flavor. Written by hand, as the Maven build has no Android plugin
 * to generate them. The version is the manifest's.
 */
object BuildConfig {
    const val FLAVOR = "prod"
    const val VERSION_CODE = 2
    const val VERSION_NAME = "1.0.0"
    const val SHOULD_FILL_SUBJECT_AT_TECH_ASSIST = true
}
