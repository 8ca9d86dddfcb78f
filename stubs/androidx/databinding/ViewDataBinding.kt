// Stand-in for androidx.databinding.ViewDataBinding (not served): the members this app uses.
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View) {

    /**
     * Ids: variable names in alphabetical order after _all = 0. False for an unknown id.
     */
    abstract fun setVariable(variableId: Int, value: Any?): Boolean

    companion object {

        /**
         * Builds the binding class that the root's android:tag names.
         */
        fun bind(view: View): ViewDataBinding {
            // The library's DataBindingUtil.bind finds the generated binding through a mapper
            // keyed on the layout tag; this stub instead reads the root's tag as a class name,
            // calls that class's View constructor, and throws if the tag is null or not a String.
            return Class.forName(view.tag as String)
                .getConstructor(View::class.java)
                .newInstance(view) as ViewDataBinding
        }
    }
}
