/*
 * Kind of goal a challenge sets, alongside ChallengeDetails' distance, time and elevation fields.
 */
package com.galvimex.andmaraphon.bo.challenges

enum class ChallengeCategory {
    DEFAULT,
    DISTANCE,
    TIME,
    ELEVATION
}
