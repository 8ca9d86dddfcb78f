// Stand-in for BindableViewHolder of the maker's unpublished com.galvimex.components library
// (served by no registry).
package com.galvimex.components.adapter.recycler.holder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the binding of one row; its root is the row view.
 */
class BindableViewHolder(val bindings: ViewDataBinding) : RecyclerView.ViewHolder(bindings.root)
