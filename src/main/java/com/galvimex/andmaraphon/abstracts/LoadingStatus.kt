package com.galvimex.andmaraphon.abstracts

/**
 * State of a background load. LOADING is followed by exactly one of SUCCESS or ERROR.
 */
enum class LoadingStatus {
    LOADING,
    SUCCESS,
    ERROR
}
