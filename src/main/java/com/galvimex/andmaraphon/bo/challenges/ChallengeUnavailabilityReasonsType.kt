package com.galvimex.andmaraphon.bo.challenges

/**
 * Why a challenge is not open to the user.
 */
enum class ChallengeUnavailabilityReasonsType {
    AGE,
    SAS,
    SEX,
    TRIAL_REGISTERED
}
