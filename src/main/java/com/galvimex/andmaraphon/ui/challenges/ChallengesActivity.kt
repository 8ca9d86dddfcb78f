package com.galvimex.andmaraphon.ui.challenges

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseNavigationActivity
import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.api.storage.StorageApiManager
import com.galvimex.andmaraphon.bo.trainings.ASOGuide
import com.galvimex.andmaraphon.ui.trainings.PdfWebActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_challenges.*

/**
 * Home after login: a welcome line and the training guides, each opening its PDF.
 */
class ChallengesActivity : BaseNavigationActivity() {

    private val disposables = CompositeDisposable()

    override fun getLayoutResId() = R.layout.activity_challenges

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nobody logged in: the base class already opened the login flow.
        if (isFinishing) {
            return
        }
        val name = ProjectApi.accountRepository.getUser()?.name
        welcomeText.text = if (name.isNullOrEmpty()) {
            getString(R.string.challenges_welcome)
        } else {
            getString(R.string.challenges_welcome_name, name)
        }
        loadGuides()
    }

    private fun loadGuides() {
        guidesStatusText.setText(R.string.challenges_guides_loading)
        disposables.add(
            StorageApiManager(this).getGuides()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ guides: List<ASOGuide> -> showGuides(guides) }, {
                    guidesStatusText.setText(R.string.challenges_guides_error)
                })
        )
    }

    private fun showGuides(guides: List<ASOGuide>) {
        guidesList.removeAllViews()
        guides.forEach { guidesList.addView(createGuideRow(it)) }
        // The status line stays only to say that there is no guide.
        if (guides.isEmpty()) {
            guidesStatusText.setText(R.string.challenges_guides_empty)
        } else {
            guidesStatusText.visibility = View.GONE
        }
    }

    private fun createGuideRow(guide: ASOGuide): TextView {
        val padding = (ROW_PADDING_DP * resources.displayMetrics.density).toInt()
        return TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
            text = guide.name.orEmpty()
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            setOnClickListener {
                startActivity(PdfWebActivity.getLaunchIntent(this@ChallengesActivity, guide.url.orEmpty()))
            }
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val ROW_PADDING_DP = 12

        fun getLaunchIntent(context: Context): Intent = Intent(context, ChallengesActivity::class.java)
    }
}
