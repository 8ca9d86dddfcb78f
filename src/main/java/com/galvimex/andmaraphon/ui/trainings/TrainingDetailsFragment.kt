/*
 * Lists the sessions of one training plan and lets the user mark sessions finished, add them to a
 * calendar and pick a start week. newInstance stores the UserTraining in the arguments, and
 * onViewCreated reads it back. It then builds a StagesAdapter whose SessionCallbacks forward to
 * TrainingDetailsViewModel, and observes three LiveData streams from that view model. Session
 * lists go to the adapter, calendar Intents are started, and updated start dates refresh the
 * label.
 */
package com.galvimex.andmaraphon.ui.trainings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseRecyclerFragment
import com.galvimex.andmaraphon.databinding.ItemStageBinding
import com.galvimex.andmaraphon.ui.trainings.trainings.SessionViewState
import com.galvimex.andmaraphon.ui.trainings.trainings.TrainingDetailsViewModel
import com.galvimex.andmaraphon.utils.AppUtils
import com.galvimex.components.adapter.recycler.BaseBindingAdapter
import com.galvimex.components.adapter.recycler.holder.BindableViewHolder
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.fragment_training_details.*
import java.text.SimpleDateFormat
import java.util.Date

class TrainingDetailsFragment : BaseRecyclerFragment() {

    private lateinit var training: UserTraining
    private lateinit var viewModel: TrainingDetailsViewModel
    /**
     * The short form is for row headers, e.g. "05-Mar". The full form below is for the start-date
     * label, e.g. "05 March". Both use AppUtils.appLocale.
     */
    private val dateFormat = SimpleDateFormat("dd-MMM", AppUtils.appLocale)
    private val dateFormatFull = SimpleDateFormat("dd MMMM", AppUtils.appLocale)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is fetched in onAttach so it exists before onViewCreated and the date
        // listener use it. Being scoped to this fragment, the same instance returns across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(TrainingDetailsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing or is not a UserTraining, this whole block is skipped. No
        // adapter, observers or click handler are set, and training stays uninitialized.
        arguments?.getSerializable(ARG_TRAINING_DETAILS)?.let {
            it as? UserTraining
        }?.let { training ->
            this.training = training
            val stagesAdapter = StagesAdapter(dateFormat, object : SessionCallbacks {
                override fun onSessionFinishedClicked(
                    session: SessionViewState,
                    isFinished: Boolean
                ) {
                    viewModel.setSessionFinished(session.session, isFinished)
                }

                override fun calendarClick(session: SessionViewState) {
                    viewModel.addSessionToCalendar(session.training, session.session)
                }
            })
            recyclerView.adapter = stagesAdapter
            // The observers are bound to viewLifecycleOwner, so they are dropped with the view and
            // added again for the next view instead of piling up.
            viewModel.observeUpdates(training = training).observe(
                viewLifecycleOwner,
                Observer { sessions ->
                    stagesAdapter.submitList(sessions)
                    showContent()
                }
            )
            // Null values are ignored, so only a real Intent starts an activity.
            viewModel.calendarIntentLiveData.observe(viewLifecycleOwner, Observer { intent ->
                if (intent != null) {
                    startActivity(intent)
                }
            })

            viewModel.onTrainingDateUpdated.observe(viewLifecycleOwner, Observer { date ->
                if (date != null) {
                    updateSelectDateLabel(date)
                }
            })
            // Only a favourite training offers the start-week picker, but the label below is set
            // in either case.
            selectStartWeek.isVisible = training.isFavorite
            selectStartWeek.setOnClickListener {
                val datePickerDialog =
                    DatePickerDialog.newInstance(onDateSetListener)
                datePickerDialog.locale = AppUtils.appLocale
                datePickerDialog.show(childFragmentManager, "DatePicker")
            }
            updateSelectDateLabel(training.startDate)
        }
    }

    /**
     * A null date gives the select-start-week prompt. Otherwise the full-format date, e.g. "05
     * March", is inserted into the start-date string.
     */
    private fun updateSelectDateLabel(date: Date?) {
        selectDateLabel.text = date?.let {
            getString(
                R.string.training_start_date_android,
                dateFormatFull.format(it)
            )
        } ?: run {
            getString(R.string.training_select_start_week)
        }
    }

    /**
     * This listener reads training only when it is called. The picker that calls it can only be
     * opened from the button wired after training is assigned.
     */
    private val onDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            dialog: DatePickerDialog?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            viewModel.setTrainingStartDate(training, year, monthOfYear, dayOfMonth)
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        // With change animations off, a row updated in place is rebound without a cross-fade.
        super.setupRecyclerView(recyclerView)
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
    }

    override fun onRefresh() {
        super.onRefresh()
        // This override makes no data request itself. It only shows the content again after the
        // base handling.
        showContent()
    }

    override fun getLayoutId() = R.layout.fragment_training_details

    /**
     * Rows match by session id, and their contents match by equals on the whole view state. A
     * session with the same id but any changed field stays one row and is rebound, rather than
     * removed and inserted.
     */
    private class SessionDiffCallback : DiffUtil.ItemCallback<SessionViewState>() {

        override fun areItemsTheSame(
            oldItem: SessionViewState,
            newItem: SessionViewState
        ): Boolean {
            return oldItem.session.id == newItem.session.id
        }

        override fun areContentsTheSame(
            oldItem: SessionViewState,
            newItem: SessionViewState
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Renders SessionViewState rows with item_stage and diffs submitted lists through an async
     * differ config built from SessionDiffCallback.
     */
    class StagesAdapter(
        private val dateFormat: SimpleDateFormat,
        private val callbacks: SessionCallbacks
    ) : BaseBindingAdapter<SessionViewState>(BaseBindingAdapter.getDefaultAsyncDifferConfig(SessionDiffCallback())) {

        override fun getLayoutResId(viewType: Int) = R.layout.item_stage

        override fun onBind(holder: BindableViewHolder, position: Int) {
            super.onBind(holder, position)
            // The callbacks are set on every bind, so a recycled holder always carries them.
            holder.bindings.setVariable(ItemStageBinding.VARIABLE_CALLBACKS, callbacks)

            val sessionWithProgress = getItem(position)
            val session = sessionWithProgress.session
            // With a start date, the header shows the week number, week start and end dates and
            // the session number, e.g. week 2, "05-Mar" to "11-Mar", session 3. Without a start
            // date it shows only the week and session numbers.
            val headerText = if (sessionWithProgress.training.startDate != null) {
                String.format(
                    holder.itemView.context.getString(R.string.stage_header_dates),
                    session.weekNumber,
                    dateFormat.format(sessionWithProgress.weekStartTime),
                    dateFormat.format(sessionWithProgress.weekEndTime),
                    session.sessionNumber
                )
            } else {
                String.format(
                    holder.itemView.context.getString(R.string.stage_header),
                    session.weekNumber,
                    session.sessionNumber
                )
            }
            val stageBinding = holder.bindings as ItemStageBinding
            stageBinding.header.text = headerText
        }
    }

    /**
     * Implemented in onViewCreated, where both calls forward the row's session, and for
     * calendarClick also its training, to the view model.
     */
    interface SessionCallbacks {
        fun calendarClick(session: SessionViewState)
        fun onSessionFinishedClicked(session: SessionViewState, isFinished: Boolean)
    }

    companion object {
        private const val ARG_TRAINING_DETAILS = "training_details"

        /**
         * UserTraining is stored in the arguments as a Serializable, so it outlives fragment
         * recreation and is read back under the same key in onViewCreated.
         */
        fun newInstance(training: UserTraining): TrainingDetailsFragment {
            return TrainingDetailsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TRAINING_DETAILS, training)
                }
            }
        }
    }
}
