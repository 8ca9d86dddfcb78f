// Stand-in for the maker's unpublished com.galvimex.components library: the members this app uses.
package com.galvimex.components.adapter.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galvimex.components.adapter.recycler.holder.BindableViewHolder

/**
 * A ListAdapter whose rows are binding layouts; each row gets its item as variable 2.
 */
abstract class BaseBindingAdapter<T>(
    config: AsyncDifferConfig<T>
) : ListAdapter<T, BindableViewHolder>(config) {

    @LayoutRes
    abstract fun getLayoutResId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(getLayoutResId(viewType), parent, false)
        return BindableViewHolder(ViewDataBinding.bind(view))
    }

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        onBind(holder, position)
    }

    open fun onBind(holder: BindableViewHolder, position: Int) {
        holder.bindings.setVariable(VARIABLE_ITEM, getItem(position))
    }

    companion object {
        private const val VARIABLE_ITEM = 2

        fun <T> getDefaultAsyncDifferConfig(callback: DiffUtil.ItemCallback<T>): AsyncDifferConfig<T> {
            return AsyncDifferConfig.Builder(callback).build()
        }
    }
}
