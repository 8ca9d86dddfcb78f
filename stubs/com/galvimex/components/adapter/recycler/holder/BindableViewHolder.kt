// Stand-in for the maker's unpublished com.galvimex.components library.
package com.galvimex.components.adapter.recycler.holder

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindableViewHolder(val bindings: ViewDataBinding) : RecyclerView.ViewHolder(bindings.root)
