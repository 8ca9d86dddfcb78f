/*
 * A read-only contract that implementers fill from their own models. getChallengeType reports
 * CHALLENGE or AUTO, and the hashtag and icon URL may be null.
 */
package com.galvimex.andmaraphon.bo.badges

import com.galvimex.andmaraphon.bo.challenges.ChallengeType

/**
 * A badge or challenge trophy; texts in the app language, the date in epoch ms (0 when unknown).
 */
interface Trophy {
    fun getIconUrl(): String?
    fun getId(): Long
    fun getDescription(): String
    fun getTitle(): String
    fun isFinishedByUser(): Boolean
    fun getChallengeType(): ChallengeType
    fun getHashTag(): String?
    fun getObtentionDate(): Long
}
