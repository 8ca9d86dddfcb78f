/*
 * The type reported by Trophy.getChallengeType and ChallengeDetails.challengeType.
 */
package com.galvimex.andmaraphon.bo.challenges

enum class ChallengeType {
    CHALLENGE,
    AUTO
}
