/*
 * Adapts a challenge record read by Gson into the ChallengeDetails interface the app works with.
 * Raw values such as dates, French and English texts, media type, sport and unavailability reasons
 * stay in private fields and are converted in getters, so every read re-parses or re-picks by the
 * current app language. Goal values come from the first entry of the rules list. User progress
 * comes from the nested Completion object, which also serves as the Statistic. Distances arrive in
 * kilometres and durations in hours, and are scaled to metres and milliseconds when read.
 */
package com.galvimex.andmaraphon.bo.challenges

import com.google.gson.annotations.SerializedName
import com.galvimex.andmaraphon.bo.LocalizedMap
import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.bo.statistic.ActivityInfo
import com.galvimex.andmaraphon.bo.statistic.Statistic
import com.galvimex.andmaraphon.bo.statistic.TrackerLastSyncedDate
import com.galvimex.andmaraphon.utils.AppUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ASOChallengeInfo(
    @SerializedName("id")
    override val id: Long = 0,
    @SerializedName("start_date")
    private val startDateStr: String? = null,
    @SerializedName("end_date")
    private val endDateStr: String? = null,
    @SerializedName("name_fr")
    private val titleFr: String? = null,
    @SerializedName("name_en")
    private val titleEn: String? = null,
    @SerializedName("short_description_fr")
    private val subtitleFr: String? = null,
    @SerializedName("short_description_en")
    private val subtitleEn: String? = null,
    @SerializedName("description_fr")
    private val descriptionFr: String? = null,
    @SerializedName("description_en")
    private val descriptionEn: String? = null,
    @SerializedName("media_type")
    private val mediaTypeString: String? = null,
    @SerializedName("media_url")
    override val mediaUrl: String? = null,
    @SerializedName("badge_url")
    private val badgeUrl: String? = null,
    @SerializedName("partner_url")
    override val partnerUrl: String? = null,
    @SerializedName("partner_logo")
    private val partnerLogo: String? = null,
    @SerializedName("winners_gift")
    override val winnerGift: AsoGift?,
    @SerializedName("finishers_gift")
    override val finisherGift: AsoGift?,
    @SerializedName("is_participating")
    override val isUserParticipating: Boolean = false,
    @SerializedName("completion")
    private val completion: Completion? = null,
    @SerializedName("unavailability_reasons")
    private val unavailabilityReasons: List<String>? = null,
    @SerializedName("has_badge")
    private val hasBadge: Boolean? = null,
    @SerializedName("rule")
    private val rules: List<Rule>? = null,
    @SerializedName("hashtag")
    override val hashTag: String? = null,
    @SerializedName("finishers")
    override val finishers: Int?,
    @SerializedName("participants")
    override val participants: Int?,
    @SerializedName("sport")
    private val sportName: String?
) : ChallengeDetails {

    companion object {
        const val MEDIA_TYPE_DAILYMOTION = "dailymotion"
        const val MEDIA_TYPE_IMAGE = "image"
        const val MEDIA_TYPE_YOUTUBE = "youtube"

        const val UNVAL_TYPE_REASON_AGE = "age"
        const val UNVAL_TYPE_REASON_SAS = "sas"
        const val UNVAL_TYPE_REASON_SEX = "sex"
        const val UNVAL_TYPE_REASON_TRIAL_REGISTERED = "trial_registered"

        /**
         * The 'Z' is quoted, so it is matched as a literal character and the zone always comes
         * from the UTC setting. "2021-03-01T08:00:00.000Z" is therefore read as 08:00 UTC. This
         * single formatter instance is shared by every challenge object.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    // Starts as FINISHED and is mutable; nothing in this class computes it, so any other value
    // must be assigned by the caller.
    override var status = ChallengeStatus.FINISHED

    // Recomputed on each access. A null list gives an empty result, and strings outside the four
    // known constants are silently dropped rather than mapped to a default.
    private val reasonTypes
        get() = (unavailabilityReasons ?: emptyList())
            .mapNotNull {
                // Only these four reason strings are recognised; others are dropped.
                when(it) {
                    UNVAL_TYPE_REASON_AGE -> ChallengeUnavailabilityReasonsType.AGE
                    UNVAL_TYPE_REASON_SAS -> ChallengeUnavailabilityReasonsType.SAS
                    UNVAL_TYPE_REASON_SEX -> ChallengeUnavailabilityReasonsType.SEX
                    UNVAL_TYPE_REASON_TRIAL_REGISTERED -> ChallengeUnavailabilityReasonsType.TRIAL_REGISTERED
                    else -> null
                }
            }
    override val challengeUnavailabilityReasons
        get() = reasonTypes

    private fun getLang() =
        AppUtils.getAppLang()

    // A null or malformed start string makes parse throw, and the catch turns that into 0L, the
    // epoch. Callers cannot tell a missing date from a real one at time zero.
    override val dateStart
        get() = try {
            dateFormat.parse(startDateStr).time
        } catch (ex: Exception) {
            0L
        }
    override val dateFinish
        get() = try {
            dateFormat.parse(endDateStr).time
        } catch (ex: Exception) {
            0L
        }

    // No fallback between languages: in French mode a missing titleFr gives "" even when titleEn
    // is present. The same rule holds for subtitle and description.
    override val title
        get() = when (getLang()) {
            AppUtils.AppLang.ENGLISH -> titleEn ?: ""
            AppUtils.AppLang.FRENCH -> titleFr ?: ""
        }
    override val subtitle
        get() = when (getLang()) {
            AppUtils.AppLang.ENGLISH -> subtitleEn ?: ""
            AppUtils.AppLang.FRENCH -> subtitleFr ?: ""
        }
    override val iconUrl
        get() = badgeUrl
    // Only the first rule decides the category; any later rules are ignored here and in the goal
    // getters below.
    override val challengeCategory
        get() = rules?.firstOrNull()?.challengeCategory ?: ChallengeCategory.DEFAULT
    override val challengeType
        get() = ChallengeType.CHALLENGE

    // The rule stores kilometres as a string. For example, "10.5" becomes 10.5f * 1000 = 10500
    // metres, and a missing rule or distance gives 0.
    override val distanceToGoM
        get() = ((rules?.firstOrNull()?.distance?.toFloat() ?: 0f) * 1000).toInt()

    // The rule time is in hours. For example, "1.5" gives 1.5 * 3,600,000 = 5,400,000 ms.
    override val timeToGoMs
        get() = ((rules?.firstOrNull()?.time?.toDouble() ?: 0.0) * 3600000L).toLong()

    // Unlike distance and time, elevation is passed through unscaled as a Float.
    override val elevationToGoM
        get() = rules?.firstOrNull()?.elevation ?: 0f

    override val statistic: Statistic?
        get() = completion

    override val description
        get() = when (getLang()) {
            AppUtils.AppLang.ENGLISH -> descriptionEn ?: ""
            AppUtils.AppLang.FRENCH -> descriptionFr ?: ""
        }

    override val mediaType
        get() = when (mediaTypeString) {
            MEDIA_TYPE_DAILYMOTION -> MediaType.DAILYMOTION
            MEDIA_TYPE_IMAGE -> MediaType.IMAGE
            MEDIA_TYPE_YOUTUBE -> MediaType.YOUTUBE
            else -> MediaType.NONE
        }
    // A null hasBadge counts as not finished.
    override val isFinishedByUser
        get() = hasBadge == true
    // totalDistance is in kilometres, so 5.2 becomes 5200 metres; the fraction of a metre is
    // truncated by toLong.
    override val metersRunByUser
        get() = ((completion?.totalDistance ?: 0.0) * 1000).toLong()
    override val msRunByUser
        get() = ((completion?.totalDuration ?: 0.0) * 3600000L).toLong()
    // Always 0; no obtention date is mapped from this record.
    override val obtentionDate
        get() = 0L
    override val cumulated
        get() = rules?.firstOrNull()?.cumulated == true

    // Matching ignores case, so "Running" and "RUNNING" both map to RUNNING; any other name, or
    // null, yields null.
    override val sport
        get() = when(sportName?.toLowerCase()) {
            "running" -> SportType.RUNNING
            "cycling" -> SportType.CYCLING
            "swimming" -> SportType.SWIMMING
            else -> null
        }

    // A gift whose name map is missing, or resolves to null, reports an empty name.
    data class AsoGift(
        @SerializedName("name")
        private val localizedName: LocalizedMap?,
        @SerializedName("image")
        override val imageUrl: String?,
        @SerializedName("url")
        override val url: String?,
        @SerializedName("amount_winners")
        override val winners: String?
    ) : Gift {
        override val name
            get() = localizedName?.getLocalized() ?: ""
    }

    // Holds the user's progress with distance in kilometres and duration in hours; the getters
    // adapt these to the units Statistic expects.
    data class Completion(
        @SerializedName("completion")
        val completionPercent: Double = 0.0,
        @SerializedName("total_distance")
        val totalDistance: Double = 0.0,
        @SerializedName("total_duration")
        val totalDuration: Double = 0.0,
        @SerializedName("total_elevation")
        val totalElevation: Double = 0.0,
        @SerializedName("total_run")
        val totalRun: Double = 0.0,
        @SerializedName("avg_speed")
        private val speed: Float? = null
    ) : Serializable, Statistic {
        override val distanceTravelledKm
            get() = totalDistance.toFloat()
        /**
         * The same hours-to-milliseconds scaling as msRunByUser, so both report identical values
         * for one record.
         */
        override val runningTimeMs
            get() = (totalDuration * 3600000L).toLong()
        override val averageSpeed
            get() = speed ?: 0f
        override val dPlusM
            get() = totalElevation.toFloat()

        override val runningTimeH: Float
            get() = totalDuration.toFloat()
        override val completion: Float
            get() = completionPercent.toFloat()
        /**
         * totalRun is a Double and is truncated, so 3.9 gives 3 activities.
         */
        override val numberOfActivities: Int
            get() = totalRun.toInt()

        /**
         * No per-activity detail or tracker sync data is carried in this record, so both lists are
         * always empty.
         */
        override val activities: List<ActivityInfo>
            get() = emptyList()
        override val trackerLastSyncData: List<TrackerLastSyncedDate>
            get() = emptyList()
    }

    data class Rule(
        @SerializedName("time")
        val time: String?,
        @SerializedName("distance")
        val distance: String?,
        @SerializedName("elevation")
        val elevation: Float?,
        @SerializedName("cumulated")
        val cumulated: Boolean?,
        @SerializedName("start_time")
        val startTimeStr: String?,
        @SerializedName("end_time")
        val endTimeStr: String?,
        @SerializedName("id")
        val id: Long = 0,
        @SerializedName("challenge_id")
        val challengeId: Long = 0
    ) : Serializable {
        /**
         * Checks run in a fixed order: a rule with both distance and time is DISTANCE, and TIME
         * applies only when distance is null.
         */
        val challengeCategory
            get() = when {
                distance != null -> ChallengeCategory.DISTANCE
                time != null -> ChallengeCategory.TIME
                elevation != null -> ChallengeCategory.ELEVATION
                else -> ChallengeCategory.DEFAULT
            }
    }
}
