package com.galvimex.andmaraphon.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.init.InitConfig
import java.util.Date
import java.util.Locale

/**
 * The app's stored settings. init must run before any other member.
 */
object PreferenceUtils {

    private const val PREFS_NAME = "andmaraphon_prefs"

    private const val KEY_LAST_VERSION_CODE = "last_version_code"
    private const val KEY_INIT_CONFIG = "init_config"
    private const val KEY_MUST_SHOW_TUTORIAL = "must_show_tutorial"
    private const val KEY_LANG = "lang"
    private const val KEY_METRIC = "metric"
    private const val KEY_MEASUREMENT = "measurement"
    private const val KEY_YEAR_ID = "year_id"
    private const val KEY_TRAINING_START_DATE = "training_start_date_"
    private const val KEY_FINISHED_SESSIONS = "finished_sessions_"

    private const val METRIC_MILE = "mile"
    private const val MEASUREMENT_PACE = "measurementPace"

    lateinit var preferences: SharedPreferences
        private set

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 0 until a remote config has been read.
     */
    var lastVersionCode: Int
        get() = preferences.getInt(KEY_LAST_VERSION_CODE, 0)
        set(value) = preferences.edit().putInt(KEY_LAST_VERSION_CODE, value).apply()

    /**
     * Kept as JSON; null when never saved or unreadable. Setting null removes it.
     */
    var initConfig: InitConfig?
        get() = preferences.getString(KEY_INIT_CONFIG, null)?.let {
            try {
                ProjectApi.GSON.fromJson(it, InitConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        set(value) = preferences.edit()
            .putString(KEY_INIT_CONFIG, value?.let { ProjectApi.GSON.toJson(it) })
            .apply()

    /**
     * True until the user accepts the conditions in onboarding.
     */
    var mustShowTutorial: Boolean
        get() = preferences.getBoolean(KEY_MUST_SHOW_TUTORIAL, true)
        set(value) = preferences.edit().putBoolean(KEY_MUST_SHOW_TUTORIAL, value).apply()

    //region language

    /**
     * "fr" or "en". Until one is saved, "fr" on a French device and "en" on any other.
     */
    fun getCurrentLang(): String {
        return preferences.getString(KEY_LANG, null) ?: defaultLang()
    }

    private fun defaultLang(): String {
        return if (Locale.getDefault().language == Locale.FRENCH.language) {
            Locale.FRENCH.language
        } else {
            Locale.ENGLISH.language
        }
    }

    fun saveLang(lang: String) {
        preferences.edit().putString(KEY_LANG, lang).apply()
    }

    /**
     * Asks for a restart first. OK saves the language, applies it and restarts from the splash
     * screen; cancel saves nothing and calls onDone. Without an activity nothing happens.
     */
    fun saveCurrentLang(activity: Activity?, lang: String, onDone: () -> Unit) {
        if (activity == null) {
            return
        }
        AppUtils.showRestartDialog(
            activity,
            DialogInterface.OnClickListener { _, _ ->
                saveLang(lang)
                AppUtils.setLocale(activity, lang)
                AppUtils.startSplashActivity(activity)
            },
            onDone
        )
    }

    //endregion

    //region units

    /**
     * KM unless "mile" was saved.
     */
    fun getCurrentMetric(): Metric {
        return if (preferences.getString(KEY_METRIC, null) == METRIC_MILE) Metric.MILES else Metric.KM
    }

    /**
     * "km" or "mile".
     */
    fun saveMetric(metric: String) {
        preferences.edit().putString(KEY_METRIC, metric).apply()
    }

    /**
     * SPEED unless "measurementPace" was saved.
     */
    fun getCurrentMeasurement(): SpeedMeasurement {
        return if (preferences.getString(KEY_MEASUREMENT, null) == MEASUREMENT_PACE) {
            SpeedMeasurement.PACE
        } else {
            SpeedMeasurement.SPEED
        }
    }

    /**
     * "measurementSpeed" or "measurementPace".
     */
    fun saveMeasurement(measurement: String) {
        preferences.edit().putString(KEY_MEASUREMENT, measurement).apply()
    }

    //endregion

    //region event year

    fun getSavedYearId(): String? = preferences.getString(KEY_YEAR_ID, null)

    fun saveYearId(yearId: String?) {
        preferences.edit().putString(KEY_YEAR_ID, yearId).apply()
    }

    //endregion

    //region trainings

    fun getTrainingStartDate(trainingId: String): Date? {
        val key = KEY_TRAINING_START_DATE + trainingId
        return if (preferences.contains(key)) Date(preferences.getLong(key, 0L)) else null
    }

    fun saveTrainingStartDate(trainingId: String, date: Date) {
        preferences.edit().putLong(KEY_TRAINING_START_DATE + trainingId, date.time).apply()
    }

    /**
     * The ids of the sessions marked finished, empty when none.
     */
    fun getFinishedSessions(trainingId: String): Set<Long> {
        return preferences.getStringSet(KEY_FINISHED_SESSIONS + trainingId, null)
            ?.mapNotNull { it.toLongOrNull() }
            ?.toSet()
            ?: emptySet()
    }

    fun saveFinishedSessions(trainingId: String, ids: Set<Long>) {
        // A new set each time: SharedPreferences must not be handed back the set it returned.
        preferences.edit()
            .putStringSet(KEY_FINISHED_SESSIONS + trainingId, ids.map { it.toString() }.toSet())
            .apply()
    }

    //endregion
}
