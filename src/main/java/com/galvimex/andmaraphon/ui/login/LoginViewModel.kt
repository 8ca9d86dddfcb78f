/*
 * Each login call sets loadingStatus to LOADING, observes the repository's Single on the main
 * thread, and turns any error into an empty LoginResponse. Because of that, loadingStatus and
 * userResponse are both set on every outcome. userSwitchLiveData and companyCodeInputAvailable are
 * filled once, when the view model is created.
 */
package com.galvimex.andmaraphon.ui.login

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.LoadingStatus
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.bo.user.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Logs in through the account repository and publishes the progress and the answer.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /** A network failure gives a response with neither user nor result. */
    val userResponse = MutableLiveData<LoginResponse>()

    val loadingStatus = MutableLiveData<LoadingStatus>()

    /** The stored user's public flag; unset while nobody is stored. */
    val userSwitchLiveData = MutableLiveData<Boolean>().apply {
        ProjectApi.accountRepository.getUser()?.let { value = it.isPublic }
    }

    /**
     * Read once from a boolean resource when the view model is created.
     */
    val companyCodeInputAvailable = MutableLiveData(application.resources.getBoolean(R.bool.company_code_input_available))

    private var disposable: Disposable? = null

    fun login(context: Context, email: String, password: String, isPublic: Boolean, companyCode: String) {
        loadingStatus.value = LoadingStatus.LOADING
        disposable = ProjectApi.accountRepository.login(email, password, isPublic, companyCode)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(LoginResponse(null, null))
            .subscribe { response ->
                loadingStatus.value = if (response.user != null) LoadingStatus.SUCCESS else LoadingStatus.ERROR
                // userResponse is set after loadingStatus, so observers of the response already
                // see the final status.
                userResponse.value = response
            }
    }

    override fun onCleared() {
        // Stops delivery of a pending answer once the model is cleared.
        disposable?.dispose()
    }
}
