package com.galvimex.andmaraphon.abstracts.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andmaraphon.R

/**
 * A fragment whose layout holds a RecyclerView with the id recyclerView. The list stays hidden
 * until showContent is called.
 */
abstract class BaseRecyclerFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        this.recyclerView = recyclerView
        recyclerView.visibility = View.INVISIBLE
        setupRecyclerView(recyclerView)
        onRefresh()
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * Sets a vertical LinearLayoutManager. Subclasses call super before their own setup.
     */
    open fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    /**
     * Called once the list is set up. Subclasses load their items here.
     */
    open fun onRefresh() {
    }

    fun showContent() {
        recyclerView?.visibility = View.VISIBLE
    }
}
