/*
 * Supplies the three onboarding pages by position: info at 0, login at 1, and the connect page for
 * 2 or any other index. The position constants are public so the activity can open directly on the
 * login page.
 */
package com.galvimex.andmaraphon.ui.onboarding.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.galvimex.andmaraphon.ui.login.LoginFragment
import com.galvimex.andmaraphon.ui.onboarding.fragment.OnBoardingConnectFragment
import com.galvimex.andmaraphon.ui.onboarding.fragment.OnBoardingInfoFragment
import com.galvimex.andmaraphon.widgets.FragmentStatePagerAdapterWithCurrent

class OnBoardingPagerAdapter(supportFragmentManager: FragmentManager) : FragmentStatePagerAdapterWithCurrent(supportFragmentManager) {
    companion object {
        private const val PAGES_COUNT = 3

        const val INFO_POSITION = 0
        const val LOGIN_POSITION = 1
        const val ADD_OBJECT_POSITION = 2
    }

    /**
     * A new fragment is built on every call, and each index other than 0 or 1 falls through to the
     * connect page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            INFO_POSITION -> OnBoardingInfoFragment()
            LOGIN_POSITION -> LoginFragment.newInstance()
            else -> OnBoardingConnectFragment()
        }
    }

    override fun getCount() = PAGES_COUNT

    /**
     * Returning POSITION_NONE for every object makes notifyDataSetChanged drop and recreate all
     * pages instead of keeping the existing fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
