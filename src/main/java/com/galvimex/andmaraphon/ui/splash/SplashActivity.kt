/*
 * Chains the startup work: getInitConfig(5000), storing the config in preferences, then the
 * account clear keyed on the config's year id, observed on the main thread. Success and error both
 * lead to startNextActivity, so the splash moves on either way. Disposing in onDestroy stops a
 * late callback.
 */
package com.galvimex.andmaraphon.ui.splash

import android.os.Bundle
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.onboarding.activity.OnBoardingActivity
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.andmaraphon.utils.PreferenceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Loads and persists the init config, clears the account of a past year, then opens the
 * onboarding, the home or the login flow.
 */
class SplashActivity : BaseActivity() {

    private var disposable: Disposable? = null

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // getInitConfig falls back to a stored or bundled config; a failed removal retries next start.
        disposable = ProjectApi.initApiManager.getInitConfig(5000)
            .doOnSuccess { PreferenceUtils.initConfig = it }
            .flatMapCompletable { AppUtils.clearUserAfterUpdateIfNeeded(it.asoApi?.yearId).onErrorComplete() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startNextActivity() }, { startNextActivity() })
    }

    private fun startNextActivity() {
        startActivity(
            when {
                // Order matters here: the tutorial flag wins even for a logged-in user, and only
                // then does the stored account choose between home and login.
                PreferenceUtils.mustShowTutorial -> OnBoardingActivity.getLaunchIntent(this)
                ProjectApi.accountRepository.isLoggedIn() -> ChallengesActivity.getLaunchIntent(this)
                else -> AppUtils.getLoginIntent(this)
            }
        )
        // This screen is finished so that back from the next screen leaves the app instead of
        // returning here.
        finish()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
