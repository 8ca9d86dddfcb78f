/*
 * Collects email, password, a privacy choice and an optional company code, hands them to
 * LoginViewModel, then reacts to its LiveData. The loading status drives a progress dialog, and
 * the user response either completes login or opens an error dialog chosen by its UserResult. Two
 * more streams set the privacy switch and decide whether the company code field shows. On success
 * the fragment records consent purposes, then tells a host that implements LoginCallback. It also
 * tells the onboarding flow which navigation buttons to show and tracks its page.
 */
package com.galvimex.andmaraphon.ui.login

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galvimex.andmaraphon.BuildConfig
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.LoadingStatus
import com.galvimex.andmaraphon.abstracts.TrackPageInterface
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.user.UserResult
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingCallback
import com.galvimex.andmaraphon.ui.onboarding.OnBoardingFragment
import com.galvimex.andmaraphon.ui.web.WebActivity
import com.galvimex.andmaraphon.utils.HtmlUtils
import com.galvimex.andmaraphon.utils.NotificationUtils
import com.galvimex.andmaraphon.utils.OneTrustUtils
import com.galvimex.andmaraphon.utils.XitiTracker
import kotlinx.android.synthetic.main.fragment_login.view.*

class LoginFragment : BaseFragment(), OnBoardingFragment, TrackPageInterface {

    companion object {
        fun newInstance(): LoginFragment =
            LoginFragment()
    }

    // Holds the dialog shown for LOADING so that a later status or onDestroyView can dismiss it;
    // null until the first LOADING.
    private var loadingDialog: ProgressDialog? = null

    // Scoped to this fragment, so the view model outlives view recreation, and its LiveData
    // re-delivers the last value to the new view's observers.
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the integration flavor prefills the three inputs, so a login can be submitted
        // without typing.
        if (BuildConfig.FLAVOR == "integration") {
            requireView().inputEmail.setText("tester@mail.example")
            requireView().inputPassword.setText("PASSWORD_PLACEHOLDER")
            requireView().inputCompanyCode.setText("COMPANY_CODE_PLACEHOLDER")
        }
        // A response with a user counts as success; a response without a user, or a null response,
        // goes to the failure dialog with its UserResult, which may itself be null.
        loginViewModel.userResponse.observe(viewLifecycleOwner, Observer {
            if (it?.user != null) {
                handleSuccess()
            } else {
                showFailDialog(context!!, it?.userResult)
            }
        })
        loginViewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            handleStatus(it)
        })
        loginViewModel.userSwitchLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // The switch means private, so the value is inverted: true (public) unchecks it,
                // false checks it, and null changes nothing. The comparison avoids setting the
                // same state again.
                val isOff = !it
                if (requireView().profilePrivateSwitch.isChecked != isOff) {
                    requireView().profilePrivateSwitch.isChecked = isOff
                }
            }
        })
        loginViewModel.companyCodeInputAvailable.observe(viewLifecycleOwner, Observer {
            // Null counts as false, and exactly one of the company code field and the extra top
            // margin is visible.
            val shouldShow = it == true
            requireView().inputLayoutCompanyCode.visibility =
                if (shouldShow) View.VISIBLE else View.GONE
            requireView().extraTopMargin.visibility = if (!shouldShow) View.VISIBLE else View.GONE
        })
        requireView().connectionContainer.setOnClickListener {
            // The switch is inverted back here, so an unchecked private switch sends true for the
            // public flag; the company code is sent as typed even when its field is hidden.
            loginViewModel.login(
                requireContext(),
                requireView().inputEmail.text.toString(),
                requireView().inputPassword.text.toString(),
                !requireView().profilePrivateSwitch.isChecked,
                requireView().inputCompanyCode.text.toString()
            )
        }
        // OR keeps the existing paint flags and adds the underline.
        requireView().forgotPasswordTextView.paintFlags = requireView().forgotPasswordTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().forgotPasswordTextView.setOnClickListener {
            // A missing forgot-password URL becomes an empty string, and the web screen is still
            // launched.
            context?.startActivity(WebActivity.getLaunchIntent(requireContext(),ProjectApi.config.loginForgetPasswordUrl.orEmpty()))
        }
        (activity as? OnBoardingCallback)?.updateButtonsState()
        requireView().profilePrivateSwitch.setOnCheckedChangeListener { _, _ -> }
        requireView().infoButton.setOnClickListener { showMakePublicDialog(context!!) }

        requireView().subtitle.text = HtmlUtils.fromHtml(getString(R.string.login_subtitle_html_android))
    }

    //region handle status

    private fun handleSuccess() {
        // Hides the keyboard of whichever view holds focus; nothing happens if no view has focus.
        hideKeyboard()
        // Profile_privacy is true when the account is not public, read after the login completed;
        // the two notification purposes come from the stored notification keys. Only a host
        // implementing LoginCallback is then told.
        OneTrustUtils.updatePurposes(
            "Profile_privacy" to !ProjectApi.accountRepository.isAccountPublic,
            "Challenge_notification" to NotificationUtils.isEnabled("notification_key_challenges"),
            "Friends_notification" to NotificationUtils.isEnabled("notification_key_friends")
        )
        (activity as? LoginCallback)?.onLoginSucceeded()
    }

    private fun hideKeyboard() {
        activity?.currentFocus?.let { v ->
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun handleStatus(status: LoadingStatus?) {
        // Any status other than LOADING, including null, dismisses the dialog.
        if (status == LoadingStatus.LOADING) {
            showLoadingDialog(context!!)
        } else {
            hideLoadingDialog()
        }
    }

    // A recreated view gets LOADING again and shows its own dialog, so this one goes with its view.
    override fun onDestroyView() {
        hideLoadingDialog()
        super.onDestroyView()
    }

    private fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoadingDialog(context: Context) {
        // Each LOADING creates a new dialog and replaces the stored reference.
        loadingDialog =
            ProgressDialog.show(context, null, context.getString(R.string.login_login_in_progress))
    }

    private fun showFailDialog(context: Context, userResult: UserResult?) {
        // Changed terms and maintenance get their own dialogs; every other result, including null,
        // maps to a message, and any result not listed gets the generic failure text.
        if (userResult == UserResult.ERROR_TERM_CHANGED) {
            showTermsChangedDialog(context)
        } else if (userResult == UserResult.ERROR_SITE_MAINTENANCE) {
            showSiteIsOnMaintenanceDialog(context)
        } else {
            val message = when (userResult) {
                UserResult.ERROR_AUTHENTICATION_PROBLEM -> getString(R.string.login_failed_message_wrong_creds)
                UserResult.ERROR_NOT_PAID ->
                    getString(R.string.login_failed_message_no_bib, getString(R.string.login_event_name))
                UserResult.ERROR_NOT_APP_USER -> getString(R.string.login_failed_message_not_registered)
                UserResult.ERROR_INVALID_COMPANY_CODE -> getString(R.string.login_failed_invalid_company_code)
                UserResult.ERROR_WEAK_PASSWORD -> getString(R.string.login_failed_weak_password)
                else -> getString(R.string.login_failed_message)
            }
            AlertDialog.Builder(context).setCancelable(true).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create().show()
        }
    }

    private fun showTermsChangedDialog(context: Context) {
        // OK opens the terms link in WebActivity only when the config has a login section with a
        // link; otherwise it just closes the dialog, as Cancel does.
        AlertDialog.Builder(context)
            .setCancelable(true).setMessage(R.string.login_failed_message_term_changed)
            .setNegativeButton(R.string.cancel, null).setPositiveButton(android.R.string.ok) { _, _ ->
                ProjectApi.config.login?.termsAndConditionsLink?.let {
                    startActivity(WebActivity.getLaunchIntent(
                        context,
                        it
                    ))
                }
            }
            .create().show()
    }

    private fun showSiteIsOnMaintenanceDialog(context: Context) {
        AlertDialog.Builder(context)
            .setCancelable(true).setMessage(R.string.login_failed_message_maintenance)
            .setPositiveButton(android.R.string.ok, null).create().show()
    }

    // Shown from the info button next to the privacy switch; it only informs and changes no
    // setting.
    private fun showMakePublicDialog(context: Context) {
        AlertDialog.Builder(context)
            .setCancelable(true).setMessage(R.string.login_make_public_message)
            .setPositiveButton(android.R.string.ok, null).create().show()
    }

    //endregion

    //region callbacks

    interface LoginCallback {
        /**
         * Called by handleSuccess on the hosting activity; LoginActivity answers by opening the
         * challenges screen.
         */
        fun onLoginSucceeded()
    }

    //endregion

    override fun shouldShowNextButton(): Boolean = ProjectApi.accountRepository.isLoggedIn()

    // The onboarding flow shows the live button once the live event has started, and the next
    // button only while an account is logged in.
    override fun shouldShowLiveButton(): Boolean = ProjectApi.config.isLiveStarted

    override fun getLayoutId(): Int = R.layout.fragment_login

    // Sends the same page label that LoginActivity sends in onCreate.
    override fun trackPage() {
        XitiTracker.hitPage("2020::onboarding::connectez_vous")
    }

    // On this page the onboarding flow shows the back button and hides the exit button.
    override fun shouldShowBackButton(): Boolean = true

    override fun shouldShowExitButton(): Boolean = false
}
