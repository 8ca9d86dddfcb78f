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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Logs in through the account repository and publishes the progress and the answer.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A failed call, a network error for example, gives a response with neither user nor result.
     */
    val userResponse = MutableLiveData<LoginResponse>()

    val loadingStatus = MutableLiveData<LoadingStatus>()

    /**
     * The stored user's public flag. No value is set while nobody is stored.
     */
    val userSwitchLiveData = MutableLiveData<Boolean>().apply {
        ProjectApi.accountRepository.getUser()?.let { value = it.isPublic }
    }

    val companyCodeInputAvailable = MutableLiveData<Boolean>().apply {
        value = application.resources.getBoolean(R.bool.company_code_input_available)
    }

    private val disposables = CompositeDisposable()

    /**
     * Emits LOADING, then SUCCESS or ERROR followed by the response. Every field is sent as typed,
     * so an empty one comes back as the server's error.
     */
    @Suppress("UNUSED_PARAMETER")
    fun login(context: Context, email: String, password: String, isPublic: Boolean, companyCode: String) {
        loadingStatus.value = LoadingStatus.LOADING
        disposables.add(
            ProjectApi.accountRepository.login(email, password, isPublic, companyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    loadingStatus.value =
                        if (response.user != null) LoadingStatus.SUCCESS else LoadingStatus.ERROR
                    userResponse.value = response
                }, {
                    loadingStatus.value = LoadingStatus.ERROR
                    userResponse.value = LoginResponse(null, null)
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
