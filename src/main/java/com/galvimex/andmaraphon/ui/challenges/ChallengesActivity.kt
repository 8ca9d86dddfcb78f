/*
 * After the base shell is built, this shows the stored user's name and loads the guide list off
 * the main thread. The result is observed on the main thread and fills a plain list whose clicks
 * open each guide's URL in PdfWebActivity. The subscription is kept and disposed in onDestroy, so
 * no answer reaches the views after destroy.
 */
package com.galvimex.andmaraphon.ui.challenges

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseNavigationActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.api.storage.StorageApiManager
import com.galvimex.andmaraphon.ui.trainings.PdfWebActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_challenges.*

/**
 * Home after login: a welcome line and the training guides, each opening its PDF.
 */
class ChallengesActivity : BaseNavigationActivity() {

    private var disposable: Disposable? = null

    override fun getLayoutResId() = R.layout.activity_challenges

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nobody logged in: the base class opened the login flow.
        if (isFinishing) return
        // A missing user or a missing name gives an empty name in the welcome text.
        welcomeText.text = getString(R.string.challenges_welcome, ProjectApi.accountRepository.getUser()?.name.orEmpty())
        // A failed load goes to the empty error handler and leaves the list empty.
        disposable = StorageApiManager(this).getGuides()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ guides ->
                guidesList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, guides.map { it.name.orEmpty() })
                // guides is the same list the adapter shows, so position indexes it directly; a
                // guide without a URL opens with an empty one.
                guidesList.setOnItemClickListener { _, _, position, _ ->
                    startActivity(PdfWebActivity.getLaunchIntent(this, guides[position].url.orEmpty()))
                }
            }, {})
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun getLaunchIntent(context: Context): Intent = Intent(context, ChallengesActivity::class.java)
    }
}
