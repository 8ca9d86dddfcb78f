/*
 * Items of ChallengeDetails.challengeUnavailabilityReasons; a challenge may list several at once.
 */
package com.galvimex.andmaraphon.bo.challenges

enum class ChallengeUnavailabilityReasonsType {
    AGE,
    SAS,
    SEX,
    TRIAL_REGISTERED
}
