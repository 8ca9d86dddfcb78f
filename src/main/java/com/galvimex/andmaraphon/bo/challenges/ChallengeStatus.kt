/*
 * Declares a single value, FINISHED, as the type of ChallengeDetails.status.
 */
package com.galvimex.andmaraphon.bo.challenges

enum class ChallengeStatus {
    FINISHED
}
