package com.galvimex.andmaraphon.bo.challenges

/**
 * CHALLENGE for challenges the user joins, AUTO for badges given automatically.
 */
enum class ChallengeType {
    CHALLENGE,
    AUTO
}
