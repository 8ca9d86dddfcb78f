/*
 * Builds the profile preferences screen. It has three two-part toggles (language, distance unit,
 * speed display), two notification switches, a private-profile switch and an embedded list of
 * connected sport apps. Toggle and notification states are read from the utility stores when the
 * view is created and written back on each user change; updateDoubleBtn repaints a toggle pair.
 * The private switch shows the inverse of the view model's "profile public" value: user changes go
 * to the view model, and userSwitchLiveData pushes stored values back. The view model is created
 * and initialised in onAttach, which runs before onViewCreated observes it.
 */
package com.galvimex.andmaraphon.ui.profile.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.ui.onboarding.fragment.SportAppsAddedFragment
import com.galvimex.andmaraphon.ui.profile.viewmodel.PreferencesViewModel
import com.galvimex.andmaraphon.utils.LanguageUtils
import com.galvimex.andmaraphon.utils.Metric
import com.galvimex.andmaraphon.utils.NotificationUtils
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.galvimex.andmaraphon.utils.SpeedMeasurement
import com.galvimex.andmaraphon.utils.XitiTracker
import kotlinx.android.synthetic.main.fragment_preferences.view.*
import java.util.Locale

class PreferencesFragment : BaseFragment() {

    /**
     * Assigned in onAttach; any access before the fragment is attached throws.
     */
    private lateinit var viewModel: PreferencesViewModel

    override fun getLayoutId() = R.layout.fragment_preferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so a recreated fragment gets the retained view model back, and
        // init() runs on it again.
        viewModel = ViewModelProviders.of(this).get(PreferencesViewModel::class.java)
        viewModel.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Compares language codes; any stored language other than English highlights the left
        // (French) half.
        val isEnglish = (PreferenceUtils.getCurrentLang() == Locale.ENGLISH.language)
        updateDoubleBtn(isEnglish, requireView().frLanguageBtn, requireView().enLanguageBtn)
        val isMile = (PreferenceUtils.getCurrentMetric() == Metric.MILES)
        updateDoubleBtn(isMile, requireView().kmBtn, requireView().milesBtn)
        val isPace = (PreferenceUtils.getCurrentMeasurement() == SpeedMeasurement.PACE)
        updateDoubleBtn(isPace, requireView().speedBtn, requireView().paceBtn)

        // Only visibility changes here; the language buttons get their listeners below either way.
        requireView().languagePicker.visibility = if (!LanguageUtils.hasLanguagePicker) View.GONE else View.VISIBLE
        requireView().frLanguageBtn.setOnClickListener(changeLanguage(R.id.frLanguageBtn))
        requireView().enLanguageBtn.setOnClickListener(changeLanguage(R.id.enLanguageBtn))

        requireView().milesBtn.setOnClickListener(changeMetric(R.id.milesBtn))
        requireView().kmBtn.setOnClickListener(changeMetric(R.id.kmBtn))

        requireView().speedBtn.setOnClickListener(changeMeasurement(R.id.speedBtn))
        requireView().paceBtn.setOnClickListener(changeMeasurement(R.id.paceBtn))

        // The listener is attached before isChecked is set, so restoring an enabled state fires it
        // and writes the same value back.
        requireView().switchNotificationChallenge.setOnCheckedChangeListener { _, isChecked ->
            NotificationUtils.setEnabled("notification_key_challenges", isChecked)
        }
        requireView().switchNotificationChallenge.isChecked =
            NotificationUtils.isEnabled("notification_key_challenges")

        requireView().switchNotificationFriends.setOnCheckedChangeListener { _, isChecked ->
            NotificationUtils.setEnabled("notification_key_friends", isChecked)
        }
        requireView().switchNotificationFriends.isChecked =
            NotificationUtils.isEnabled("notification_key_friends")

        // A checked switch means private, so checking it gives newValue = false: the private click
        // is tracked and setProfilePublic(false) is sent.
        requireView().switchPrivate.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val newValue = !isChecked
                XitiTracker.hitClick(if (newValue) "2020::profil_public" else "2020::profil_privé")
                viewModel.setProfilePublic(newValue)
            }
        })
        // A null value is ignored. Setting isChecked fires the listener above, which resends the
        // same value and a tracker hit, so it is done only when the switch differs from the stored
        // value.
        viewModel.userSwitchLiveData.observe(viewLifecycleOwner, Observer {
            val dbValueProfilePublic = it ?: return@Observer
            val dbValuePrivate = !dbValueProfilePublic
            if (requireView().switchPrivate.isChecked != dbValuePrivate) {
                requireView().switchPrivate.isChecked = dbValuePrivate
            }
        })
        // replace drops any fragment already in the container, for example one restored from saved
        // state, so only one copy is shown.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.connectedAppsContainer,
                SportAppsAddedFragment.newInstance(true, true)
            )
            .commit()
    }

    /**
     * Any id other than frLanguageBtn selects English. The toggle is repainted in the save
     * callback from the stored language, not from the clicked button.
     */
    private fun changeLanguage(checkedId: Int) = View.OnClickListener {
        val selectedLanguage = (if (checkedId == R.id.frLanguageBtn) Locale.FRENCH else Locale.ENGLISH).language
        PreferenceUtils.saveCurrentLang(activity, selectedLanguage) {
            val isEnglish = (PreferenceUtils.getCurrentLang() == Locale.ENGLISH.language)
            updateDoubleBtn(isEnglish, requireView().frLanguageBtn, requireView().enLanguageBtn)
        }
    }

    private fun changeMetric(checkedId: Int) = View.OnClickListener {
        // The pair is repainted directly from the clicked id, without reading the saved value
        // back.
        val selectedMetric = if (checkedId == R.id.kmBtn) "km" else "mile"
        PreferenceUtils.saveMetric(selectedMetric)
        updateDoubleBtn(checkedId == R.id.milesBtn, requireView().kmBtn, requireView().milesBtn)
    }

    private fun changeMeasurement(checkedId: Int) = View.OnClickListener {
        // An id other than speedBtn saves the pace value, and only paceBtn selects the right half.
        val selectedMeasurement = if (checkedId == R.id.speedBtn) "measurementSpeed" else "measurementPace"
        PreferenceUtils.saveMeasurement(selectedMeasurement)
        updateDoubleBtn(checkedId == R.id.paceBtn, requireView().speedBtn, requireView().paceBtn)
    }

    /*
    ** @isSecondSelected is true if we want to select right part (dual button with two parts).
     */
    fun updateDoubleBtn(isSecondSelected: Boolean, btn1: TextView, btn2: TextView) {
        // True turns the left half off and the right half on. False does the reverse. context!!
        // throws if the fragment is detached.
        if (isSecondSelected) {
            btn1.setBackgroundResource(R.drawable.tab_left_profile_bg_layer_off)
            btn1.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextPreferences))
            btn2.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextPreferencesSelected))
            btn2.setBackgroundResource(R.drawable.tab_right_profile_bg_layer_on)
        } else {
            btn1.setBackgroundResource(R.drawable.tab_left_profile_bg_layer_on)
            btn2.setBackgroundResource(R.drawable.tab_right_profile_bg_layer_off)
            btn2.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextPreferences))
            btn1.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextPreferencesSelected))
        }
    }
}
