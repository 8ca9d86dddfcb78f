// Stand-in for androidx.databinding.ViewDataBinding: databinding-runtime is served by no registry
// and data binding's compiler cannot run in this build, so only the members this app uses are here.
package androidx.databinding

import android.view.View

/**
 * Base of the hand-written binding classes. A binding holds the views of one inflated layout and
 * takes its variables through setVariable.
 */
abstract class ViewDataBinding(val root: View) {

    /**
     * Ids follow data binding's numbering: variable names in alphabetical order after _all = 0.
     * Returns false when the binding has no variable with this id.
     */
    abstract fun setVariable(variableId: Int, value: Any?): Boolean

    companion object {

        /**
         * The layout root's android:tag holds the fully qualified name of its binding class, which
         * is built through its (View) constructor.
         */
        fun bind(view: View): ViewDataBinding {
            val className = view.tag as? String
                ?: throw IllegalArgumentException("The view's tag names no binding class: ${view.tag}")
            return Class.forName(className)
                .getConstructor(View::class.java)
                .newInstance(view) as ViewDataBinding
        }
    }
}
