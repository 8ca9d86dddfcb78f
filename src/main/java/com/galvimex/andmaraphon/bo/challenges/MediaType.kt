/*
 * Values of ChallengeDetails.mediaType, read together with its mediaUrl.
 */
package com.galvimex.andmaraphon.bo.challenges

enum class MediaType {
    DAILYMOTION,
    IMAGE,
    YOUTUBE,
    NONE
}
