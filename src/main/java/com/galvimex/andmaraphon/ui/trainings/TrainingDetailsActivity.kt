/*
 * Opens the details of one UserTraining. getLaunchIntent puts the training into the intent as a
 * Serializable extra. onCreate reads it back, titles the toolbar with the training's name and
 * places a TrainingDetailsFragment for it in the container.
 */
package com.galvimex.andmaraphon.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.activities.BaseActivity
import com.galvimex.andmaraphon.utils.getCompatDrawable

/**
 * Hosts TrainingDetailsFragment for the training of the launch intent.
 */
class TrainingDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // An intent without a UserTraining under this key closes the screen and returns before the
        // toolbar or the fragment is touched.
        val training = intent.getSerializableExtra(EXTRA_TRAINING) as? UserTraining ?: run {
            finish()
            return
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = training.name
        toolbar.navigationIcon = getCompatDrawable(R.drawable.ic_arrow_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, TrainingDetailsFragment.newInstance(training))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_TRAINING = "extra_training"

        fun getLaunchIntent(context: Context, training: UserTraining): Intent {
            return Intent(context, TrainingDetailsActivity::class.java).apply {
                putExtra(EXTRA_TRAINING, training)
            }
        }
    }
}
