/*
 * setVariable stores the callbacks and the item, writing the item's title and finished flag into
 * the views. The click listeners, set once in init, forward the current item to the callbacks.
 * Both listeners do nothing until an item and callbacks are set. They read the fields at click
 * time, so a recycled row reports the item it was last bound to.
 */
package com.galvimex.andmaraphon.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.ui.trainings.TrainingDetailsFragment
import com.galvimex.andmaraphon.ui.trainings.trainings.SessionViewState

/**
 * Hand-written binding of item_stage (data binding's compiler cannot run here): 1 = callbacks, 2 = item.
 */
class ItemStageBinding(root: View) : ViewDataBinding(root) {

    // The adapter sets the header
    val header: TextView = root.findViewById(R.id.header)
    val title: TextView = root.findViewById(R.id.title)
    val finished: CheckBox = root.findViewById(R.id.finished)
    val calendar: ImageButton = root.findViewById(R.id.calendar)

    private var callbacks: TrainingDetailsFragment.SessionCallbacks? = null
    private var item: SessionViewState? = null

    init {
        // A click listener, unlike a checked-change one, stays silent when the item is bound.
        finished.setOnClickListener {
            // isChecked is read after the click has toggled it, so it carries the new state the
            // user chose.
            item?.let { callbacks?.onSessionFinishedClicked(it, finished.isChecked) }
        }
        calendar.setOnClickListener {
            item?.let { callbacks?.calendarClick(it) }
        }
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            // This is an unchecked cast, so a value of another type throws ClassCastException
            // here.
            VARIABLE_CALLBACKS -> callbacks = value as TrainingDetailsFragment.SessionCallbacks?
            VARIABLE_ITEM -> {
                item = value as SessionViewState?
                title.text = item?.session?.title
                finished.isChecked = item?.session?.isFinished == true
            }
            else -> return false
        }
        // Returning true tells the caller the id was handled; unknown ids return false above.
        return true
    }

    companion object {
        const val VARIABLE_CALLBACKS = 1
        private const val VARIABLE_ITEM = 2
    }
}
