package com.galvimex.andmaraphon.bo.challenges

/**
 * The kind of goal a challenge sets; DEFAULT when it sets none.
 */
enum class ChallengeCategory {
    DEFAULT,
    DISTANCE,
    TIME,
    ELEVATION
}
