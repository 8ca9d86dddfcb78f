package com.galvimex.andmaraphon.ui.splash

import android.content.Intent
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
 * Start screen: loads the init config, persists it, clears the account of a past year, then opens
 * the onboarding, the home or the login flow.
 */
class SplashActivity : BaseActivity() {

    private var disposable: Disposable? = null

    override fun isAccountRequired(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // getInitConfig falls back to a stored or bundled config, and a failed account removal is
        // retried on the next start, so every path ends in startNextActivity.
        disposable = ProjectApi.initApiManager.getInitConfig(INIT_CONFIG_TIMEOUT_MS)
            .doOnSuccess { PreferenceUtils.initConfig = it }
            .flatMapCompletable { config ->
                AppUtils.clearUserAfterUpdateIfNeeded(config.asoApi?.yearId).onErrorComplete()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ startNextActivity() }, { startNextActivity() })
    }

    private fun getNextIntent(): Intent = when {
        PreferenceUtils.mustShowTutorial -> OnBoardingActivity.getLaunchIntent(this)
        ProjectApi.accountRepository.isLoggedId() -> ChallengesActivity.getLaunchIntent(this)
        else -> AppUtils.getLoginIntent(this)
    }

    private fun startNextActivity() {
        startActivity(getNextIntent())
        finish()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val INIT_CONFIG_TIMEOUT_MS = 5000L
    }
}
