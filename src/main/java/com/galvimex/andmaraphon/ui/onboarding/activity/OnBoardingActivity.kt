/*
 * Runs a three-page onboarding pager whose buttons follow the fragment on the current page. A tap
 * on next or prev first lets an OnBoardingFragment intercept it. If the fragment does not
 * intercept it, the pager moves one page. Button visibility is recomputed from the current
 * fragment whenever a page settles or is selected. Advancing past the last page, or pressing
 * close, picks a follow-up screen from login state and the stored init config, then finishes this
 * activity.
 */
package com.galvimex.andmaraphon.ui.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.galvimex.andmaraphon.ui.challenges.ChallengesActivity
import com.galvimex.andmaraphon.ui.live.LiveActivity
import com.galvimex.andmaraphon.ui.login.LoginFragment
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingCallback
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingFragment
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.andmaraphon.utils.addOnPageSelectedTrackingListener

import kotlinx.android.synthetic.main.activity_onboarding.*

class OnBoardingActivity : BaseActivity(), LoginFragment.LoginCallback, OnBoardingCallback {

    companion object {
        const val SELECT_LOGIN_EXTRA = "select_login"

        /**
         * The flag is stored under SELECT_LOGIN_EXTRA and read in onCreate; the default false
         * leaves the pager on its first page.
         */
        fun getLaunchIntent(context: Context, selectLogin: Boolean = false): Intent =
            Intent(context, OnBoardingActivity::class.java)
                .putExtra(SELECT_LOGIN_EXTRA, selectLogin)
    }

    private var adapter: OnBoardingPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        setupViewPager()
        setButtons()
        setupWindowInsets()
        // This runs after setupViewPager has attached the adapter, so the login position already
        // exists when the pager jumps to it.
        if (intent.getBooleanExtra(SELECT_LOGIN_EXTRA, false)) {
            viewPager.currentItem = OnBoardingPagerAdapter.LOGIN_POSITION
        }
    }

    private fun setupViewPager() {
        adapter = OnBoardingPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        indicator.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
                // An offset of exactly 0 means the pager rests on a page, so buttons are refreshed
                // even when a drag settles back without onPageSelected firing.
                if (positionOffset == 0f) {
                    updateButtonsState()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateButtonsState()
            }

        })
        adapter?.let {
            viewPager.addOnPageSelectedTrackingListener(it)
        }
    }

    private fun setButtons() {
        trackingLiveButton.setOnClickListener {
            startActivity(LiveActivity.getLaunchIntent(this))
            finish()
        }
        onBoardingCloseButton.setOnClickListener { startNextActivity() }
        next.setOnClickListener {
            // The fragment is looked up at click time; a page that is not an OnBoardingFragment,
            // or a missing adapter, never intercepts and falls through to plain paging.
            val fragment = adapter?.currentFragment as? OnBoardingFragment
            if (fragment != null && fragment.onInterceptNextClick()) {
                fragment.onNextClick()
            } else {
                showNextPage()
            }
        }
        prev.setOnClickListener {
            val fragment = adapter?.currentFragment as? OnBoardingFragment
            if (fragment != null && fragment.onInterceptPrevClick()) {
                fragment.onPrevClick()
            } else {
                showPrevPage()
            }
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(viewPager) { view, insets ->
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }

    // A successful login advances from the login page to the next page, or leaves onboarding if
    // the login page were the last page.
    override fun onLoginSucceeded() {
        showNextPage()
    }

    private fun showPrevPage() {
        if (viewPager.currentItem > 0) {
            viewPager.setCurrentItem(viewPager.currentItem - 1, true)
        }
    }

    private fun showNextPage() {
        val currentPage = viewPager.currentItem
        val pagesCount = viewPager.adapter?.count ?: 0
        // With 3 pages, index 2 leaves the activity instead of advancing; with no adapter the
        // count is 0, so the comparison is against -1 and never matches.
        if (currentPage == pagesCount - 1) {
            startNextActivity()
        } else {
            viewPager.currentItem += 1
        }
    }

    private fun getNextPageIntent(config: InitConfig?): Intent? {
        // Login state is checked first; a logged-out user with no config, or with the live item
        // hidden, gets null.
        return if (ProjectApi.accountRepository.isLoggedIn()) {
            ChallengesActivity.getLaunchIntent(this)
        } else if (config != null && config.isLiveItemShown) {
            LiveActivity.getLaunchIntent(this)
        } else {
            null
        }
    }

    private fun startNextActivity() {
        // finish runs even when no intent is produced, so a null result just closes onboarding
        // without opening anything.
        getNextPageIntent(PreferenceUtils.initConfig)?.let { startActivity(it) }
        finish()
    }

    override fun updateButtonsState() {
        // When no OnBoardingFragment is current, every == true test fails, so all four buttons are
        // hidden.
        val fragment = adapter?.currentFragment as? OnBoardingFragment
        prev.visibility = if (fragment?.shouldShowBackButton() == true) View.VISIBLE else View.GONE
        next.visibility = if (fragment?.shouldShowNextButton() == true) View.VISIBLE else View.GONE
        onBoardingCloseButton.visibility = if (fragment?.shouldShowExitButton() == true) View.VISIBLE else View.GONE
        trackingLiveButton.visibility = if (fragment?.shouldShowLiveButton() == true) View.VISIBLE else View.GONE
    }

    override fun onLangUpdated() {
        // Because the adapter reports POSITION_NONE for every page, this rebuilds all pages so
        // they pick up the new language; the activity's own labels are reset by hand.
        adapter?.notifyDataSetChanged()
        trackLiveLabel.setText(R.string.onboarding_track_live)
        next.setText(R.string.onboarding_next)
        prev.setText(R.string.onboarding_previous)
    }

    override fun isAccountRequired(): Boolean = false
}
