/*
 * Progress of one load; LoginViewModel publishes it through LiveData.
 */
package com.galvimex.andmaraphon.abstracts

/**
 * State of a background load: LOADING, then SUCCESS or ERROR.
 */
enum class LoadingStatus {
    LOADING,
    SUCCESS,
    ERROR
}
