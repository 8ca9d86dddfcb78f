/*
 * When the view is created, the list is hidden, configured through setupRecyclerView, and then
 * onRefresh starts loading. Subclasses call showContent once their data is bound.
 */
package com.galvimex.andmaraphon.abstracts.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andmaraphon.R

/**
 * A fragment whose layout holds the RecyclerView recyclerView, hidden until showContent.
 */
abstract class BaseRecyclerFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // INVISIBLE keeps the list's space in the layout while it has no content yet.
        recyclerView.visibility = View.INVISIBLE
        setupRecyclerView(recyclerView)
        onRefresh()
    }

    open fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    open fun onRefresh() {
    }

    fun showContent() {
        // This does nothing when called after the view is gone, since view is then null.
        view?.findViewById<View>(R.id.recyclerView)?.visibility = View.VISIBLE
    }
}
