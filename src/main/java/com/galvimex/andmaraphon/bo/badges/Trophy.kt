package com.galvimex.andmaraphon.bo.badges

import com.galvimex.andmaraphon.bo.challenges.ChallengeType

/**
 * A badge or challenge trophy as the screens show it. Texts come in the app language.
 */
interface Trophy {
    fun getIconUrl(): String?
    fun getId(): Long
    fun getDescription(): String
    fun getTitle(): String
    fun isFinishedByUser(): Boolean
    fun getChallengeType(): ChallengeType
    fun getHashTag(): String?

    /**
     * Milliseconds since the epoch, 0 when unknown.
     */
    fun getObtentionDate(): Long
}
