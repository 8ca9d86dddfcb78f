/*
 * Holds one trophy as Gson maps it from JSON and exposes it through the Trophy interface. Every
 * field is nullable, and each getter supplies its own default. The title and description are
 * chosen by the app language, which is read once per instance. The obtention date string is parsed
 * once, using a shared UTC formatter.
 */
package com.galvimex.andmaraphon.bo.badges

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import com.galvimex.andmaraphon.bo.challenges.ChallengeType
import com.galvimex.andmaraphon.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ASOTrophy(
        @SerializedName("badge_url") private val badgeUrl: String? = null,
        @SerializedName("challenge_id") private val chalId: Long? = null,
        @SerializedName("obtained") private val obtained: Boolean? = null,
        @SerializedName("obtention_date") private val obtentionDateStr: String? = null,
        @SerializedName("name_en") private val nameEn: String? = null,
        @SerializedName("name_fr") private val nameFr: String? = null,
        @SerializedName("description_en") private val descriptionEn: String? = null,
        @SerializedName("description_fr") private val descriptionFr: String? = null,
        @SerializedName("type") private val typeStr: String? = null
) : Trophy {

    override fun getIconUrl(): String? {
        return badgeUrl
    }

    override fun getId(): Long {
        // A missing challenge id is reported as 0.
        return chalId ?: 0
    }

    override fun getDescription(): String {
        // Because lang is lazy, a language change after the first read does not affect this
        // object.
        return when (lang) {
            AppUtils.AppLang.FRENCH -> descriptionFr
            AppUtils.AppLang.ENGLISH -> descriptionEn
        }.orEmpty()
    }

    override fun getTitle(): String {
        return when (lang) {
            AppUtils.AppLang.FRENCH -> nameFr
            AppUtils.AppLang.ENGLISH -> nameEn
        }.orEmpty()
    }

    override fun isFinishedByUser(): Boolean {
        // A missing value counts as not obtained.
        return obtained == true
    }

    override fun getChallengeType(): ChallengeType {
        // Only "challenge" maps to CHALLENGE. "badge", null and any other string all map to AUTO.
        return if (typeStr == TYPE_CHALLENGE) ChallengeType.CHALLENGE else ChallengeType.AUTO
    }

    override fun getHashTag(): String? {
        return null
    }

    private val lang: AppUtils.AppLang by lazy { AppUtils.getAppLang() }

    // Parsed once; 0 when the date is missing or malformed
    private val obtentionDateMillis: Long by lazy {
        try {
            // A null string makes parse throw, so a missing date also ends up as 0.
            dateFormat.parse(obtentionDateStr).time
        } catch (e: Exception) {
            0L
        }
    }

    override fun getObtentionDate(): Long {
        return obtentionDateMillis
    }

    companion object {
        val TYPE_BADGE = "badge"
        val TYPE_CHALLENGE = "challenge"

        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
