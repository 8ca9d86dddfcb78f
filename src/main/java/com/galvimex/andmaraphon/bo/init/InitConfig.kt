/*
 * Holds the app's startup configuration as Gson maps it from JSON, with every block optional and
 * null when absent. Computed properties pick the French or English variant of a URL or text from
 * the current app language, falling back to English for any other language. The live block's
 * second-based timestamps are turned into milliseconds and checked against the clock. checkVersion
 * compares the advertised Android versions with the build's version code.
 */
package com.galvimex.andmaraphon.bo.init

import com.galvimex.andmaraphon.BuildConfig
import com.google.gson.annotations.SerializedName
import com.galvimex.andmaraphon.utils.AppUtils

data class InitConfig(
        @SerializedName("live_item") val liveItem: LiveItem? = null,
        @SerializedName("force_update") val forceUpdate: ForceUpdate? = null,
        @SerializedName("guides") val guides: Guides? = null,
        @SerializedName("trainings") val trainings: Trainings? = null,
        @SerializedName("app_urls") val appUrls: AppUrls? = null,
        @SerializedName("login") val login: Login? = null,
        @SerializedName("aso_api") val asoApi: AsoApi? = null,
        @SerializedName("content_availability") val contentAvailability: ContentAvailability? = null,
        @SerializedName("tracker_info") val trackerInfo: TrackerInfo? = null
) {

    /**
     * A missing live block or a null is_shown flag both count as not shown.
     */
    val isLiveItemShown: Boolean
        get() = liveItem?.isShown ?: false

    /**
     * True only once the live item is shown and the clock has passed the end time. A missing end
     * timestamp reads as 0, so a shown item with no end time counts as already started.
     */
    val isLiveStarted: Boolean
        get() = isLiveItemShown && System.currentTimeMillis() > (liveItem?.getCountdownEndTime() ?: 0L)

    /**
     * Unlike the other URL getters, this one never returns null. It falls back to an empty string
     * when the block or URL is missing.
     */
    val liveUrl: String
        get() = liveItem?.liveUrl ?: ""
    /**
     * Only French selects before_fr. Every other language gets before_en, which may be null.
     */
    val liveBeforeStart: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) liveItem?.before_fr else liveItem?.before_en

    /**
     * The order matters: min_version is read only when current_version is above the app's version
     * code (2). A missing block or version reads as 0, which gives UPTODATE. For example, current 5
     * with min 2 gives SOFT, and current 5 with min 3 gives FORCE_UPDATE.
     */
    fun checkVersion(): UpdateStatus = when {
        (forceUpdate?.android?.currentVersion ?: 0) <= BuildConfig.VERSION_CODE -> UpdateStatus.UPTODATE
        (forceUpdate?.android?.minVersion ?: 0) <= BuildConfig.VERSION_CODE -> UpdateStatus.SOFT
        else -> UpdateStatus.FORCE_UPDATE
    }

    val cguUrl: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) appUrls?.cguFr else appUrls?.cguEn

    val bookTrainingsUrl: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) appUrls?.trainingsFr else appUrls?.trainingsEn

    val siteUrl: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) appUrls?.siteFr else appUrls?.siteEn

    val partnersUrl: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) appUrls?.partnersFr else appUrls?.partnersEn

    /**
     * Only this URL has a single value shared by both languages.
     */
    val officialsUrl: String?
        get() = appUrls?.officials

    /**
     * Reads from the login block rather than app_urls. It follows the same French-or-English rule.
     */
    val loginForgetPasswordUrl: String?
        get() = if (AppUtils.getAppLang() == AppUtils.AppLang.FRENCH) login?.forgotPasswordUrlFr else login?.forgotPasswordUrlEn

    enum class UpdateStatus {
        UPTODATE,
        SOFT,
        FORCE_UPDATE
    }

    /**
     * The countdown timestamps are private, so callers get the millisecond values only through the
     * two getters.
     */
    data class LiveItem(
            @SerializedName("is_shown") val isShown: Boolean?,
            @SerializedName("url_android") val liveUrl: String?,
            @SerializedName("countdown_start_timestamp") private val countdownStartTimestamp: Long?,
            @SerializedName("countdown_end_timestamp") private val countdownEndTimestamp: Long?,
            @SerializedName("before_en") val before_en: String?,
            @SerializedName("before_fr") val before_fr: String?,
            @SerializedName("info_url_en") val infoUrlEn: String?,
            @SerializedName("info_url_fr") val infoUrlFr: String?
    ) {
        /**
         * The JSON gives seconds, which are multiplied into milliseconds to match
         * System.currentTimeMillis(). For example, 90 becomes 90000, and null becomes 0.
         */
        fun getCountdownStartTime(): Long = (countdownStartTimestamp ?: 0L) * 1000
        fun getCountdownEndTime(): Long = (countdownEndTimestamp ?: 0L) * 1000
    }

    /**
     * Only the android sub-block is read, and it feeds checkVersion through currentVersion and
     * minVersion.
     */
    data class ForceUpdate(@SerializedName("android") val android: PlatformForceUpdate?) {

        data class PlatformForceUpdate(
                @SerializedName("current_version") val currentVersion: Int?,
                @SerializedName("min_version") val minVersion: Int?,
                @SerializedName("update_url") val updateUrl: String?
        )
    }

    data class Guides(
            @SerializedName("url_fr") val urlFr: String?,
            @SerializedName("url_en") val urlEn: String?
    )

    data class Trainings(
            @SerializedName("url_fr") val urlFr: String?,
            @SerializedName("url_en") val urlEn: String?
    )

    /**
     * Nested under AppUrls as rate_the_app and holds only the Android value.
     */
    data class RateTheApp(@SerializedName("android") val android: String?)

    data class ShareTheApp(@SerializedName("android") val android: String?)

    data class AppUrls(
            @SerializedName("partners_en") val partnersEn: String?,
            @SerializedName("partners_fr") val partnersFr: String?,
            @SerializedName("site_en") val siteEn: String?,
            @SerializedName("site_fr") val siteFr: String?,
            @SerializedName("cgu_en") val cguEn: String?,
            @SerializedName("cgu_fr") val cguFr: String?,
            @SerializedName("rate_the_app") val rateTheApp: RateTheApp?,
            @SerializedName("share_the_app") val shareTheApp: ShareTheApp?,
            @SerializedName("trainings_en") val trainingsEn: String?,
            @SerializedName("trainings_fr") val trainingsFr: String?,
            @SerializedName("officials") val officials: String?
    )

    data class Login(
            @SerializedName("forgot_password_url_fr") val forgotPasswordUrlFr: String?,
            @SerializedName("forgot_password_url_en") val forgotPasswordUrlEn: String?,
            @SerializedName("timeto_event_id") val timetoEventId: String?,
            @SerializedName("terms_and_conditions_link") val termsAndConditionsLink: String?
    )

    /**
     * When Kotlin code builds this without arguments, both ids default to empty strings instead of
     * null.
     */
    data class AsoApi(
            @SerializedName("year_id") val yearId: String = "",
            @SerializedName("sku_trial") val skuTrial: String = ""
    )

    /**
     * When Kotlin code builds this without arguments, both content flags default to true.
     */
    data class ContentAvailability(
            @SerializedName("instagram") val instagram: Boolean = true,
            @SerializedName("social_wall") val socialWall: Boolean = true
    )

    /**
     * Client ids and a secret for the Suunto, Garmin Health and Polar trackers. All are nullable
     * and are passed through as received.
     */
    data class TrackerInfo(
            @SerializedName("suunto_client_id") val suuntoClientId: String?,
            @SerializedName("garmin_health_client_id") val garminClientId: String?,
            @SerializedName("garmin_health_api_secret") val garminApiSecret: String?,
            @SerializedName("polar_client_id") val polarClientId: String?
    )
}
