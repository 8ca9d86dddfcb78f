/*
 * init copies the stored flag into userSwitchLiveData. setProfilePublic sends the change and
 * publishes the server's answer on the main thread. Each call is kept in a CompositeDisposable
 * that is cleared with the model, so pending answers stop arriving after that.
 */
package com.galvimex.andmaraphon.ui.profile.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvimex.andmaraphon.api.ProjectApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The stored user's public flag, for the private-profile switch.
 */
class PreferencesViewModel : ViewModel() {

    val userSwitchLiveData = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    /**
     * When nobody is stored, the LiveData stays unset and the switch gets no value.
     */
    fun init() {
        ProjectApi.accountRepository.getUser()?.let { userSwitchLiveData.value = it.isPublic }
    }

    /**
     * On failure the stored flag is emitted again, so the switch goes back.
     */
    fun setProfilePublic(isPublic: Boolean) {
        disposables.add(
            ProjectApi.accountRepository.setProfilePublic(isPublic)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    userSwitchLiveData.value = user.isPublic
                }, { error ->
                    Log.w(PreferencesViewModel::class.java.simpleName, "profile public update failed", error)
                    // The repository stores the user only on success, so this reads the flag from
                    // before the request.
                    ProjectApi.accountRepository.getUser()?.let { userSwitchLiveData.value = it.isPublic }
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
