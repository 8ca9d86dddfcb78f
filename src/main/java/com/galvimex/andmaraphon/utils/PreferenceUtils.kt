/*
 * Wraps one private SharedPreferences file holding the settings that are read across the app:
 * language, units, the saved year, the tutorial flag, the last init config and per-training state.
 * Every read goes to the preferences each time, and every write uses apply. A read straight after
 * a save therefore returns the new value, even though the disk write may still be pending. The
 * keys for training data end in the training id, so each training has its own start date and its
 * own finished set.
 */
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

    lateinit var preferences: SharedPreferences
        private set

    /**
     * Only the application context is used, so this object holds no activity.
     */
    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("andmaraphon_prefs", Context.MODE_PRIVATE)
    }

    /**
     * 0 until a version code has been saved.
     */
    var lastVersionCode: Int
        get() = preferences.getInt("last_version_code", 0)
        set(value) = preferences.edit().putInt("last_version_code", value).apply()

    // Kept as JSON; null when never saved.
    var initConfig: InitConfig?
        get() = ProjectApi.GSON.fromJson(preferences.getString("init_config", null), InitConfig::class.java)
        set(value) = preferences.edit().putString("init_config", value?.let { ProjectApi.GSON.toJson(it) }).apply()

    /**
     * true until it is set to false.
     */
    var mustShowTutorial: Boolean
        get() = preferences.getBoolean("must_show_tutorial", true)
        set(value) = preferences.edit().putBoolean("must_show_tutorial", value).apply()

    /**
     * "fr" or "en"; until one is saved, "fr" on a French device and "en" on any other.
     */
    fun getCurrentLang(): String {
        return preferences.getString("lang", null)
            ?: if (Locale.getDefault().language == Locale.FRENCH.language) "fr" else "en"
    }

    fun saveLang(lang: String) {
        preferences.edit().putString("lang", lang).apply()
    }

    /**
     * Asks for a restart: OK saves and applies the language, then restarts; cancel calls onDone.
     */
    fun saveCurrentLang(activity: Activity?, lang: String, onDone: () -> Unit) {
        // With a null activity the method returns at once; neither the dialog nor onDone runs.
        activity ?: return
        AppUtils.showRestartDialog(activity, DialogInterface.OnClickListener { _, _ ->
            saveLang(lang)
            AppUtils.setLocale(activity, lang)
            AppUtils.startSplashActivity(activity)
        }, onDone)
    }

    fun getCurrentMetric(): Metric {
        // Any stored value other than "mile", or none at all, gives KM.
        return if (preferences.getString("metric", null) == "mile") Metric.MILES else Metric.KM
    }

    fun saveMetric(metric: String) {
        preferences.edit().putString("metric", metric).apply()
    }

    fun getCurrentMeasurement(): SpeedMeasurement {
        // Only "measurementPace" gives PACE; any other value, or none, gives SPEED.
        val pace = preferences.getString("measurement", null) == "measurementPace"
        return if (pace) SpeedMeasurement.PACE else SpeedMeasurement.SPEED
    }

    fun saveMeasurement(measurement: String) {
        preferences.edit().putString("measurement", measurement).apply()
    }

    fun getSavedYearId(): String? = preferences.getString("year_id", null)

    fun saveYearId(yearId: String?) {
        preferences.edit().putString("year_id", yearId).apply()
    }

    fun getTrainingStartDate(trainingId: String): Date? {
        val key = "training_start_date_$trainingId"
        // contains is checked because getLong needs a default value. Without the check, a missing
        // key would give a Date at the epoch instead of null.
        return if (preferences.contains(key)) Date(preferences.getLong(key, 0L)) else null
    }

    fun saveTrainingStartDate(trainingId: String, date: Date) {
        preferences.edit().putLong("training_start_date_$trainingId", date.time).apply()
    }

    fun getFinishedSessions(trainingId: String): Set<Long> {
        // Ids are kept as strings because SharedPreferences sets hold only strings. A missing key
        // gives an empty set, and toLong throws on a stored string that is not a number.
        return preferences.getStringSet("finished_sessions_$trainingId", null).orEmpty().map { it.toLong() }.toSet()
    }

    fun saveFinishedSessions(trainingId: String, ids: Set<Long>) {
        // Each call replaces the whole stored set; nothing is merged.
        preferences.edit().putStringSet("finished_sessions_$trainingId", ids.map { it.toString() }.toSet()).apply()
    }
}
