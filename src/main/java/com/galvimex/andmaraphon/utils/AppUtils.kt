/*
 * Groups stateless helpers that read the stored language and year from PreferenceUtils and the
 * account and config state from ProjectApi. They map the stored language to the app's two
 * languages and build the support e-mail with user and version details, falling back to a dialog
 * when no mail app opens. They also pick the login entry screen and restart the app through the
 * splash screen, both replacing the whole task. Other helpers show a restart prompt, check
 * connectivity, and wipe the stored account when the configured year changes, returning an Rx
 * Completable for the caller to subscribe to.
 */
package com.galvimex.andmaraphon.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.galvimex.andmaraphon.BuildConfig
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.onboarding.activity.OnBoardingActivity
import com.galvimex.andmaraphon.ui.postsplashlive.LiveOrLoginActivity
import com.galvimex.andmaraphon.ui.splash.SplashActivity
import io.reactivex.Completable
import java.util.Locale

object AppUtils {

    const val PACKAGE_NAME_INSTAGRAM = "com.instagram.android"
    const val FACEBOOK_TYPE = "facebook"
    const val TWITTER_TYPE = "twitter"
    const val INSTAGRAM_TYPE = "instagram"

    enum class AppLang {
        FRENCH,
        ENGLISH
    }

    fun getAppLang(): AppLang {
        // Only the code "fr" maps to FRENCH; any other stored value, including an unknown code,
        // falls back to ENGLISH.
        return if (PreferenceUtils.getCurrentLang() == Locale.FRENCH.language) {
            AppLang.FRENCH
        } else {
            AppLang.ENGLISH
        }
    }

    val appLocale: Locale get() {
        // Built anew from the stored code on each read, so it always follows the latest saved
        // preference.
        return Locale(PreferenceUtils.getCurrentLang())
    }

    fun startMailToTechnicalAssistanceIntent(context: Context) {
        // The subject is filled only when the build flag is on; the " - name" suffix is dropped
        // when there is no user or the user has no name.
        val subject = if (BuildConfig.SHOULD_FILL_SUBJECT_AT_TECH_ASSIST) {
            context.getString(
                R.string.menu_more_email_object_format,
                context.getString(R.string.app_name),
                ProjectApi.accountRepository.getUser()?.name?.let { name -> " - $name" } ?: "")
        } else {
            ""
        }
        val address = context.getString(R.string.menu_more_tech_assistance)
        val chooserTitle = context.getString(R.string.menu_more_email_chooser_title)
        val userId = ProjectApi.accountRepository.getUserId() ?: ""
        // For example, version name "1.2" with code 15 gives "1.2 (15)".
        val version = String.format("%s (%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
        // Logged-in users get the template with their id (an empty string if the id is null);
        // others get the template without a user.
        val emailText = if (ProjectApi.accountRepository.isLoggedIn()) context.getString(R.string.menu_more_email_text_format, userId, version)
        else context.getString(R.string.menu_more_email_no_user_text_format, version)
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle e-mail addresses.
        val sendIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", address, null)
        )
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sendIntent.putExtra(Intent.EXTRA_TEXT, emailText)
        // If no activity can be started, the exception is caught and the user sees the
        // no-mail-apps message instead.
        try {
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    chooserTitle
                )
            )
        } catch (e: Exception) {
            showNoMailAppsDialog(context)
        }
    }

    private fun showNoMailAppsDialog(context: Context) {
        // Best effort: any failure to build or show the dialog is ignored, so the caller never
        // sees an error.
        try {
            AlertDialog.Builder(context)
                .setMessage(R.string.menu_more_email_client_error)
                .setCancelable(true)
                .create()
                .show()
        } catch (e: Exception) {
        }
    }

    /**
     * Changes the configuration of this context's Resources in place and does not save the
     * language; storing it is left to PreferenceUtils callers.
     */
    fun setLocale(appContext: Context, locale: String) {
        val config = appContext.resources.configuration
        config.setLocale(Locale(locale))
        appContext.resources.updateConfiguration(config, appContext.resources.displayMetrics)
    }

    fun getLoginIntent(context: Context): Intent {
        // Picks the live-or-login screen once the live is started, otherwise onboarding.
        // CLEAR_TASK with NEW_TASK replaces the whole back stack and allows launching from a
        // non-activity context.
        return if (ProjectApi.config.isLiveStarted) {
            LiveOrLoginActivity.getLaunchIntent(context)
        } else {
            OnBoardingActivity.getLaunchIntent(context)
        }.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * For example, if the resource reads "Challenge" and the title is "Run", the result is
     * "Challenge «Run»"; a null title gives "Challenge «»".
     */
    fun formatChallengeAnnouncementString(context: Context, title: String?): String {
        return String.format(
            "%s «%s»",
            context.getString(R.string.challenges_announcement_title),
            title ?: ""
        )
    }

    fun showRestartDialog(
            context: Context,
            onClickListener: DialogInterface.OnClickListener,
            onCancelListener: () -> Unit
    ) {
        // Both the No button and a dismissal by back or outside tap call onCancelListener. If
        // showing fails, the error is ignored and no callback runs.
        try {
            AlertDialog.Builder(context)
                    .setMessage(R.string.profile_switch_language_restart)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNegativeButton(
                        android.R.string.no
                    ) { _, _ -> onCancelListener.invoke() }
                    .setOnCancelListener { onCancelListener.invoke() }
                    .create()
                    .show()
        } catch (e: Exception) {
        }
    }

    fun checkInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        
        // True only when an active network exists and is both available and connected; no active
        // network gives false.
        return connectivityManager.activeNetworkInfo != null &&
                connectivityManager.activeNetworkInfo?.isAvailable == true &&
                connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun startSplashActivity(context: Context) {
        // Clears the task so the splash screen starts as the only activity, with a fade between
        // screens.
        val startSplashIntent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            context,
            android.R.anim.fade_in, android.R.anim.fade_out
        )
        ActivityCompat.startActivity(context, startSplashIntent, options.toBundle())
    }

    // Removes the stored account when the saved year differs from the configured one
    fun clearUserAfterUpdateIfNeeded(configYearId: String?): Completable {
        // A null on one side and a value on the other also counts as different. The year is saved
        // only after the removal completes, so a failed removal leaves the old year and the check
        // repeats on the next call. Equal values complete at once.
        return if (PreferenceUtils.getSavedYearId() != configYearId) {
            ProjectApi.accountRepository.removeAccount()
                .doOnComplete {
                    PreferenceUtils.saveYearId(configYearId)
                }
        } else {
            Completable.complete()
        }
    }
}
