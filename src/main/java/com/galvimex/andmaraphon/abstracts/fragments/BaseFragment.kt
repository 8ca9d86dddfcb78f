/*
 * Subclasses supply only a layout id. The view is inflated with attachToRoot false because the
 * fragment manager adds it to the container itself.
 */
package com.galvimex.andmaraphon.abstracts.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates the layout of getLayoutId as the fragment's view.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)
}
